/*
 * Runs the search screen: a text box with clear, search and voice buttons above a fragment
 * container that shows the history list, live suggestions or results. initView looks up the views,
 * and initData reads the launch extras, builds the fragments and the suggestion presenter, wires
 * the listeners and shows the history list first. Typing, keyboard search, word taps, suggestion
 * picks, voice results and a launch word all end in performSearch. That method picks the keyword,
 * writes it to the history DAO and swaps the result fragment into the container. Voice input first
 * passes through the microphone permission check, and recognized text is posted to the main thread
 * before it fills the box.
 */
package com.selveno.bdelements.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.search.Search;
import com.selveno.bdelements.fragment.SearchKeyWordFragment;
import com.selveno.bdelements.fragment.SearchWordsFragment2;
import com.selveno.bdelements.view.dialog.VoiceDialogView;
import com.selveno.bdviews.dialog.MyAlertDialog;

import dao.SearchHistoryDao;

import app.content.SearchSuggestPresenter;

import java.util.ArrayList;
import java.util.List;

import app.toast.ToastUtil;

import statusbar.StatusBarUtil;

import idgen.IdGenerator;

import app.util2.IntentHelper;

import dialog.AlertDialogHelper;

import app.view.FragmentCreatorRegistry;

import app.screen.ThemeConfig;

/**
 * 搜索页面
 */
public class SearchActivity
        extends BaseActivity
        implements SearchWordsFragment2.OnWordClickListener {

    //--------------------------------------------------------
    // ----------------------  变量区  ----------------------
    //--------------------------------------------------------

    //返回键
    private ImageView  backButton;

    //页面容器
    private LinearLayout pageContainer;

    //搜索编辑框
    private EditText   searchText;

    //搜索按钮
    private TextView   searchButton;

    //清空输入
    private ImageView clearButton;

    //语音搜索
    private ImageView  voiceButton;

    //权限对话框
    private AlertDialogHelper permissionDialog;

    //语音弹窗
    private VoiceDialogView   voiceDialog;

    //搜索历史DAO
    private SearchHistoryDao       searchDao;

    //搜索历史页面
    private SearchWordsFragment2 wordsFragment;

    //搜索结果页面
    private BaseFragment resultFragment;

    //搜索关键词页面
    private SearchKeyWordFragment keyWordFragment;

    //是否为关键词模式
    private boolean              keyWordMode = false;

    //搜索关键词加载
    private SearchSuggestPresenter suggestLoader;

    //语音搜索flag标识
    private String  voiceFlag = "";

    //主线程Handler
    private final Handler  mainHandler = new Handler(Looper.getMainLooper());

    //默认搜索框文本
    private String defaultHint = "搜索关键字";

    //--------------------------------------------------------
    // ---------------------- 权限处理 ---------------------
    //--------------------------------------------------------

    /**
     * 请求录音权限
     */
    public void requestRecordPermission() {
        // The two permissions needed for voice search; the loop below walks exactly these two
        // entries.
        String[] permissions = new String[] {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE
        };
        // Collects only the permissions that are not yet granted, so only those are requested.
        List<String> mPermissionList = new ArrayList<>();

        for (int i = 0; i < 2 ; i++) {
            if (ContextCompat.checkSelfPermission(this,permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED)
            { //表示未授权时
                //把未授权的权限添加入数组
                mPermissionList.add(permissions[i]);
            }

        }

        // An array sized to the missing permissions, handed to toArray when requesting.
        String[] strings = new String[mPermissionList.size()];
        // When nothing is missing, recognition starts at once on the existing voice dialog.
        if (!mPermissionList.isEmpty()) {//存在未授权的权限
            // If the system says a rationale should be shown for the microphone, only the
            // go-to-settings prompt appears and no system request is made on this path.
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                showPermissionTip();
            } else {
                // The app's own label is put into the explanation dialog's title and message.
                String name = getPackageManager().
                        getApplicationLabel(getApplicationInfo()).toString();

                // The explanation dialog is built once and reused by later requests; it stays
                // visible while the system request is pending.
                if (permissionDialog == null) {
                    permissionDialog = new AlertDialogHelper(this);
                    permissionDialog.setTitle(name + "需要申请麦克风权限");
                    permissionDialog.setMessage(name + "需申请麦克风权限以便您能通过语音进行搜索。拒绝或取消授权不影响使用其他服务。");
                }

                if (permissionDialog != null && !permissionDialog.isShowing())
                    permissionDialog.show();


                // Request code 123 must match the check in onRequestPermissionsResult, which hides
                // the explanation dialog.
                ActivityCompat.requestPermissions(this,mPermissionList.toArray(strings),123);

            }
        } else {
            //权限均已授权

            if (voiceDialog != null) voiceDialog.startRecognition();
        }
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request 123 are handled; other codes go no further than the superclass.
        if (requestCode == 123) {
            // Closes the explanation dialog opened alongside the system request.
            if (permissionDialog != null && permissionDialog.isShowing()) permissionDialog.dismiss();

            //请求被中断时结果为空
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Only the first result is examined, and it belongs to whichever permission came
                // first in the requested list. A grant starts recognition on the voice dialog.
                showPermissionTip();
            } else if (grantResults.length > 0 && voiceDialog != null) {
                voiceDialog.startRecognition();
            }
        }
    }

    /**
     * 显示权限申请提示
     */
    private void showPermissionTip() {
        // The prompt's cancel button closes the voice dialog, and its positive button opens the
        // settings screen through IntentHelper.
        new MyAlertDialog
                .AlertBuilder(this)
                .setTitle("提示")
                .setMessage("语音搜索需要使用您的麦克风")
                .setNegativeButton("取消", this::onCancelPermission)
                .setPositiveButton("去设置", this::onOpenSettings)
                .create()
                .show();
    }

    /**
     * 取消权限设置
     */
    private void onCancelPermission(View view) {
        // Dismisses the voice dialog when the user declines to open settings.
        hideVoiceDialog();
    }

    /**
     * 打开权限设置
     */
    private void onOpenSettings(View view) {
        IntentHelper.openAppSettings(this,null);
    }

    //--------------------------------------------------------
    // -------------------- 搜索框处理 -------------------
    //--------------------------------------------------------

    /**
     * 键盘搜索
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed (returns true); any other action returns
        // false so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏键盘
            hideKeyboard(v);
            //进行搜索
            performSearch();
            return true;
        }
        return false;
    }

    /**
     * 执行搜索
     */
    private void performSearch() {
        // Keyword choice: typed text wins. If it is blank, the hint is used instead. For example,
        // empty text with a preset hint "天气" searches "天气". A blank hint, or a hint equal to
        // defaultHint, shows a toast and stops.
        String keyWord = searchText.getText().toString();
        if (keyWord.trim().isEmpty()) {
            //获取默认文本
            keyWord = searchText.getHint().toString();

            if (keyWord.trim().isEmpty() || keyWord.trim().equals(defaultHint)) {
                ToastUtil.show("查询内容不能为空");
                return ;
            }
        }
        //关闭语音对话框
        if (voiceDialog != null) {
            // Closes the voice dialog so the results are not hidden behind it.
            voiceDialog.hide();
        }

        // Any earlier history entry for the same word is deleted before a new one with a fresh id
        // is inserted.
        searchDao.deleteKeyWord(keyWord);

        Search search = new Search(IdGenerator.getId(), keyWord);
        searchDao.insert(search);

        // The first search creates the result fragment through the registry with the keyword.
        // Later searches reuse that same instance and pass it the new keyword.
        if (resultFragment == null) {
            resultFragment = FragmentCreatorRegistry.getInstance()
                    .getArticleCreator().createArticleByUrl(keyWord);
        } else {
            resultFragment.search(keyWord);
        }

        // Replaces whatever sits in the container (history or suggestions) with the results.
        showFragment(resultFragment);
    }

    //--------------------------------------------------------
    // -------------------- Fragment显示 ------------------
    //--------------------------------------------------------

    /**
     * 显示指定Fragment
     */
    private void showFragment(Fragment fragment) {
        // Every screen change goes through a replace into fragment_container, so only one of the
        // three fragments is attached at a time. commit() is queued, not run immediately.
        FragmentManager fManager   = getSupportFragmentManager();
        FragmentTransaction trans = fManager.beginTransaction();
        trans.replace(R.id.fragment_container,fragment);
        trans.commit();
    }

    //--------------------------------------------------------
    // ------------------ 语音弹窗 -------------------------
    // ------------------------------------------------------

    /**
     * 显示语音识别弹窗
     */
    private void showVoiceDialog() {
        // Hides the keyboard so it does not cover the voice dialog.
        hideKeyboard(searchText);

        // The dialog and its listener are created once and kept for later voice clicks.
        if (voiceDialog == null) {
           voiceDialog = new VoiceDialogView(this);
           //语音搜索回调监听
           voiceDialog.setVoiceListener(new VoiceDialogView.VoiceListener() {
               @Override
               public void onStartVoice() {//开始判断权限并启动识别
                   // Starting voice input runs the permission check, which starts recognition
                   // directly only when both permissions are already granted.
                   requestRecordPermission();

               }

               @Override
               public void onPartialResult(String text, boolean isFinal) {
               }

               // Results may arrive off the main thread, so they are posted through mainHandler
               // before the EditText is touched.
               @Override
               public void send(String text) {

                   //切换到主线程处理
                   mainHandler.post(() -> {
                       applyVoiceText(text);
                   });
               }

               // Empty recognition results are ignored and no search is made.
               private void applyVoiceText(String text) {
                  if (!TextUtils.isEmpty(text)) {
                      // setText fires the TextWatcher first; in keyword mode it may show
                      // suggestions, which performSearch then replaces with results.
                      searchText.setText(text);
                      //执行搜索
                      performSearch();
                  }
               }

               @Override
               public void cancel() {}

               @Override
               public void error() {
                   // Recognition failure only shows a toast; the dialog is left as it is.
                   ToastUtil.show("语音识别失败，请重试");
               }
           });
       }

        //显示语音显示框
        voiceDialog.show();
    }

    /**
     * Null check, because the dialog exists only after showVoiceDialog has run once.
     */
    private void hideVoiceDialog() {
        if (voiceDialog != null) {
            voiceDialog.hide();
        }
    }

    /**
     * 搜索词点击
     */
    @Override
    public void onWordClick(String keyWord) {
        // Setting the text fires the TextWatcher before the search runs.
        searchText.setText(keyWord.toCharArray(),0,keyWord.length());
        performSearch();
    }

    /**
     * 顶部留出状态栏高度
     */
    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        // Pushes the page content below the translucent status bar.
        pageContainer.setPadding(0,statusBarHeight,0,0);
    }

    //--------------------------------------------------------
    // -------------------- Activity接口 ------------------
    //--------------------------------------------------------

    @Override
    public void lockPortrait() {
        //改变为竖屏模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        //切换为自动旋转模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void initParams() {

    }

    /**
     * Must run before initData, which uses every view looked up here.
     */
    @Override
    public void initView() {
        //加载布局
        setContentView(R.layout.activity_search);

        //界面效果处理
        StatusBarUtil.setTranslucent(this);
        // The status bar is made translucent and transparent; onStatusBarHeight then adds the
        // matching top padding.
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        //初始化组件
        backButton  = findViewById(R.id.back_btn);
        searchText  = findViewById(R.id.search_text);
        searchButton= findViewById(R.id.search_btn);
        clearButton = findViewById(R.id.search_clear);
        voiceButton = findViewById(R.id.search_voice_btn);
        // The page container later receives the status bar padding.
        pageContainer = findViewById(R.id.page_out);

        //配置Typeface
        searchText.setTypeface(ThemeConfig.getInstance().getTypeface());

        //是否显示语音搜索按钮
        if (ElementConfig.getInstance().isVoiceSearchEnabled())
            voiceButton.setVisibility(View.VISIBLE);
        else
            voiceButton.setVisibility(View.GONE);

        //默认搜索框文本
        defaultHint = getString(R.string.search);
    }

    /**
     * Order matters here. The launch word is put into the box before requestFocus and
     * performSearch, so the search uses it. The voice dialog, if requested, opens before that
     * search, and performSearch then hides it.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        // Stays empty when there is no intent, so no direct search is made.
        String  kwFlag= "";
        if (intent != null) {
            //预置搜索词显示
            String presetText = intent.getStringExtra("preset");
            // A preset changes only the hint, which performSearch uses when the box is empty.
            if (presetText != null) {
               searchText.setHint(presetText);
            }

            //是否为关键词模式
            keyWordMode = intent.getBooleanExtra("keyWord",false);

            //是否为语音搜索
            voiceFlag = intent.getStringExtra("isVoice");

            //获取直接搜索的词
            kwFlag = intent.getStringExtra("syn");
        }

       // History storage shared by performSearch for every search.
       searchDao = new SearchHistoryDao(this);

        //初始化fragment
        wordsFragment = new SearchWordsFragment2();
        // Picking a suggestion calls applyKeyWord, which fills the box and searches.
        keyWordFragment = new SearchKeyWordFragment(this,this::applyKeyWord);
        //关键词联想加载
        suggestLoader   = new SearchSuggestPresenter(this,this, new SearchSuggestPresenter.SearchSuggestView() {
            @Override
            public void onSuggestions(List synonyms) {
                // Suggestions from the presenter go straight to the keyword fragment; errors and
                // finish are ignored.
                keyWordFragment.setKeyWords(synonyms);
            }

            @Override
            public void error(int errorCode, String error) {}

            @Override
            public void finish() {}
        });


        //显示搜索词页面
        showFragment(wordsFragment);

        //按钮绑定处理
        backButton.setOnClickListener(this::onBackClick);
        // The search button runs performSearch without hiding the keyboard, unlike the keyboard
        // action.
        searchButton.setOnClickListener(this::onSearchClick);
        // Voice button visibility was set from ElementConfig in initView.
        voiceButton.setOnClickListener(this::onVoiceClick);
        // Clear resets both the text and the hint.
        clearButton.setOnClickListener(this::onClearClick);

        //进行搜索框内容监听
        searchText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

                //设置清空按钮
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

                //判断是否为关键词模式
                if (keyWordMode)  {
                    //进行模糊查询
                    if (!s.toString().trim().isEmpty()) {
                       // In keyword mode, every non-blank change loads suggestions and shows the
                       // keyword fragment, while blank text returns to the history list. Outside
                       // keyword mode the watcher only toggles the clear button.
                       suggestLoader.loadSuggestions(s.toString());
                       //切Fragment
                       showFragment(keyWordFragment);
                    } else {
                       showFragment(wordsFragment);
                    }
                }
            }

        });



        //搜索框点击监听
        searchText.setOnEditorActionListener(this::onEditorAction);

        //开启语音
        if (voiceFlag != null && voiceFlag.equals("true")) {
            // Opens voice input at launch only when the isVoice extra is exactly "true"; the check
            // also covers a missing (null) extra.
            showVoiceDialog();
        }

        //直接显示相关文字
        if (!TextUtils.isEmpty(kwFlag))
            searchText.setText(kwFlag);

        //聚焦到搜索框
        searchText.requestFocus();

        //直接搜索kw
        if (!TextUtils.isEmpty(kwFlag))
            performSearch();
    }

    /**
     * Setting the text may briefly show suggestions again before the results replace them.
     */
    private void applyKeyWord(String kw) {
        searchText.setText(kw);
        performSearch();
    }


    /**
     * 关闭输入法
     */
    private void hideKeyboard(View  view) {
        // Closes the soft keyboard for the window holding the given view.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),0);
        }
    }

    /**
     * 返回点击
     */
    private void onBackClick(View view) {
        // Closes the screen; nothing else is cleaned up here.
        finish();
    }

    /**
     * 搜索点击
     */
    private void onSearchClick(View view) {
        //直接进行搜索
        performSearch();
    }

    /**
     * 语音点击
     */
    private void onVoiceClick(View view) {
        //显示语音对话框
        showVoiceDialog();
    }

    /**
     * 清空点击
     */
    private void onClearClick(View  view) {
        // Clearing fires the TextWatcher, which hides the clear button and, in keyword mode, shows
        // the history list.
        searchText.setText("");
        //恢复默认文本
        searchText.setHint(defaultHint);
    }

    //--------------------------------------------------------
    // -------------------- 静态方法区 --------------------
    //--------------------------------------------------------

    /**
     * 启动该页面
     */
    public static void start(Context context) {
        // Plain launch with no extras, so the screen opens with the history list.
        Intent intent = new Intent(context,SearchActivity.class);
        //Activity外必须设置此参数才能跳转
        if ( !(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * 启动该页面，并设置预置文字
     */
    public static void startWithPreset(Context context, String presetText) {
        // The preset becomes the hint only, so the user must still search to use it.
        Intent intent = new Intent(context,SearchActivity.class);
        if ( !(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("preset",presetText);
        context.startActivity(intent);
    }

    /**
     * 启动该页面，并直接搜索指定的词
     */
    public static void startWithSynonym(Context context, String synWord, int slotId) {
        // Opens the screen and searches synWord at once through the syn extra.
        Intent intent = new Intent(context,SearchActivity.class);

        if ( !(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // initData reads this extra, fills the box with it and runs performSearch.
        intent.putExtra("syn",synWord);
        context.startActivity(intent);
    }
}

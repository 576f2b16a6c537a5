/*
 * Shows one live channel's cover, a grid of replay dates and a program list per date, and plays
 * the chosen stream through a bound LivePlayerService. initData takes the channel either from a
 * deep link (query parameters id, date and index, with the channel fetched asynchronously) or from
 * intent extras. loadData checks the notification permission and then runs setupDateList and init,
 * which leads to showSelectedDate. That method shows a cached fragment, builds one from cached
 * program data, or requests the day's programs through loadPrograms. Fragment listeners call
 * playProgram or playLive, and the binder's listener sends index, play state and progress back to
 * the controls.
 */
package com.selveno.bdlive.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.DateItem;
import com.selveno.bdlive.entity.LivePlayItem;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.fragment.NoProgramFragment;
import com.selveno.bdlive.fragment.ProgramListFragment;
import com.selveno.bdlive.serviceplayer.LivePlayerService;
import com.selveno.bdplayer.notify.NotifyManager;
import com.selveno.bdplayer.notify.NotifyPlayerService;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import app.live.DomainPresenter;
import app.live.LiveApi;
import app.stream.TimelineStream;
import app.toast.ToastUtil;
import app.util2.IntentHelper;
import app.player.ImageLoader;
import app.player.TimeFormat;
import app.player.WindowUtils;
import app.screen.ScreenUtils;
import navigation.AppNavigator;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;
import callbacks.JsonCallback;
import live.LiveConfig;
import compat.CutoutCompat;
import statusbar.StatusBarUtil;
import mainthread.MainSchedulers;
import background.IoSchedulers;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import timeutil.NumberUtils;
import time.TimeFormatter;
import adapter.DateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and seek bar listener; onClick tells the views apart by identity.
 */
public class LiveTopActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public String tag = LiveTopActivity.class.getName();

    public RelativeLayout mCoverContainer;
    public BaseImageView mCover;

    public Domain mDomain;
    /**
     * True while the user drags the seek bar, so service progress updates don't pull the thumb
     * back under the finger.
     */
    public boolean seeking = false;
    public ImageView playBtn;

    /**
     * Read once in initData; when false, items the service reports as limited hide all progress
     * controls.
     */
    public boolean loggedIn = false;

    public GridView mDateList;

    public FragmentManager mFragmentManager;
    // 控制器
    public DomainPresenter mDomainPresenter;

    // 日期列表适配器
    public DateAdapter mDateAdapter;
    // 日期列表数据
    public List<DateItem> dateItems;
    // 直播间列表
    public List<Domain> domainList;

    // 返回按钮
    public ImageView pageBack;
    // 直播点播播放的直播列表
    public final ArrayList<LivePlayItem> mPlayList = new ArrayList<>();

    // 视频播放服务
    public Intent mIntent;
    //播放地址
    public String m3u8Url;

    // 选中的日期
    public String selectedDate;
    // 请求的日期
    public String requestDate;
    // 播放中的日期
    public String playingDate;

    /**
     * Keyed by the yyyy-MM-dd date string, with one fragment per date; switching dates hides and
     * shows these fragments instead of recreating them.
     */
    public final Map<String, Fragment> mFragmentMap = new HashMap<>();
    /**
     * Program data per date, filled by loadPrograms; playProgram reads its parallel lists by
     * index.
     */
    public final Map<String, Program> mProgramMap = new HashMap<>();
    public boolean hasProgram = true;

    public ProgramListFragment.ProgramListener mProgramListener;
    public NoProgramFragment.NoProgramListener mNoProgramListener;
    /**
     * Index into mPlayList; -1 until something plays, then kept in step by onIndexChanged from the
     * service.
     */
    public int playIndex = -1;
    // 链接中指定的节目序号
    public int initialIndex = -1;
    /**
     * Set as soon as bindService is requested, not when the connection arrives, so mPlayerBinder
     * can still be null while this is true.
     */
    public boolean mIsBound = false;
    public LivePlayerService.PlayerBinder mPlayerBinder;

    public TextView currentText;
    public TextView totalText;
    public SeekBar bottomProgress;
    public ImageView ivVolume;
    public RelativeLayout pageOut;


    /**
     * On connection, stores the binder and registers the listener through which the service drives
     * the play button, progress bar and playing highlight.
     */
    public final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            mPlayerBinder = (LivePlayerService.PlayerBinder) service;

            mPlayerBinder.setListener(new NotifyPlayerService.PlayerListener() {
                @Override
                public void onIndexChanged(int index, boolean limited) {
                    // Only the list for playingDate gets the new highlight, so a replay from an
                    // earlier day marks that day's list even while another date is shown.
                    playIndex = index;
                    Fragment fragment = mFragmentMap.get(playingDate);
                    if (fragment instanceof ProgramListFragment) {
                        ((ProgramListFragment) fragment).setPlayingIndex(index);
                    }
                    // A limited item hides the bar and both time labels unless loggedIn; any other
                    // item shows them again.
                    if (limited && !loggedIn) {
                        bottomProgress.setVisibility(View.INVISIBLE);
                        currentText.setVisibility(View.INVISIBLE);
                        totalText.setVisibility(View.INVISIBLE);
                    } else {
                        bottomProgress.setVisibility(View.VISIBLE);
                        currentText.setVisibility(View.VISIBLE);
                        totalText.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onStart() {
                    playBtn.setSelected(true);
                }

                @Override
                public void onPause() {
                    playBtn.setSelected(false);
                }

                @Override
                public void onProgress(final long percent, final long duration, final long position) {
                    // Views are touched only on the UI thread, so each progress callback is posted
                    // there before updating.
                    runOnUiThread(() -> updateProgress(duration, percent, position));
                }

                // The value named percent sets the main progress and the current-time text,
                // duration sets the maximum and total text, and position sets the secondary
                // progress; a negative value skips just its own field. Every value is cast to int.
                private void updateProgress(long duration, long percent, long position) {
                    if (!seeking) {
                        if (duration >= 0) {
                            bottomProgress.setMax((int) duration);
                            totalText.setText(TimeFormat.formatDuration(duration));
                        }
                        if (percent >= 0) {
                            bottomProgress.setProgress((int) percent);
                            currentText.setText(TimeFormat.formatDuration(percent));
                        }
                        if (position >= 0) {
                            bottomProgress.setSecondaryProgress((int) position);
                        }
                    }
                }
            });

            // 在主线程同步播放按钮状态
            new Handler(Looper.getMainLooper()).post(() -> playBtn.setSelected(mPlayerBinder.isPlaying()));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };


    /**
     * The three extras are read back by initData in its non-VIEW branch.
     */
    public static void start(Domain item, ArrayList<Domain> list, Context context, boolean hasProgram) {
        Intent intent = new Intent(context, LiveTopActivity.class);
        intent.putExtra("data", item);
        intent.putExtra("list", list);
        intent.putExtra("hasProgram", hasProgram);
        context.startActivity(intent);
    }

    /**
     * Decides where the channel comes from, fills defaults and wires the listeners; it uses views
     * assigned in initView.
     */
    @Override
    public void initData() {
        AppNavigator.attach(this);
        // 获取传递参数
        Intent intent = getIntent();
        if (intent != null) {
            // Deep link: hasProgram is forced true and the channel is fetched by id; loadDomain's
            // callback sets mDomain and calls loadData once it arrives.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String domainId = uri.getQueryParameter("id");
                    requestDate = uri.getQueryParameter("date");
                    String index = uri.getQueryParameter("index");
                    if (index != null) {
                        // -1 is passed as the fallback, which matches the "no initial index" value
                        // of the field.
                        initialIndex = NumberUtils.parseInt(index, -1);
                    }
                    hasProgram = true;
                    loadDomain(domainId);
                }
            } else {
                mDomain = intent.getParcelableExtra("data");
                hasProgram = intent.getBooleanExtra("hasProgram", true);
                domainList = intent.getParcelableArrayListExtra("list");
            }
        }

        // The extra is absent on the deep-link path, and newNoProgramFragment casts this to
        // ArrayList, so an empty ArrayList is put in its place.
        if (domainList == null) {
            domainList = new ArrayList<>();
        }
        loggedIn = LiveConfig.getInstance().isInitialized();
        dateItems = new ArrayList<>();

        // Defaults to today in the same yyyy-MM-dd form as DateItem request strings, so
        // setupDateList can match it against the generated days.
        if (requestDate == null) {
            requestDate = new TimeFormatter().format("yyyy-MM-dd");
        }

        // On the deep-link path mDomain is still null here, so setupDateList returns early and
        // runs again from loadData after the channel arrives.
        if (hasProgram) {
            mDateAdapter = new DateAdapter(this, dateItems);
            mDateList.setAdapter(mDateAdapter);
            setupDateList();
        } else {
            mDateList.setVisibility(View.GONE);
        }
        mFragmentManager = getSupportFragmentManager();
        // Sizes the cover to 16:9 of the screen width with integer division, e.g. a width of 1080
        // gives 1080 * 9 / 16 = 607.
        mCoverContainer.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 9 / 16;

        // 设置点击监听事件
        playBtn.setOnClickListener(this);
        ivVolume.setOnClickListener(this);
        // 设置拖动监听事件
        bottomProgress.setOnSeekBarChangeListener(this);
        pageBack.setOnClickListener(this);
    }

    /**
     * Sets the status bar transparent, applies the cutout mode, inflates the layout and looks up
     * the views that initData and the service listener use.
     */
    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // On API 28 and above the cutout mode is written into the window attributes before
        // setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            CutoutCompat.setCutoutMode(p, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(p);
        }
        setContentView(R.layout.activity_top_live);

        mCoverContainer = (RelativeLayout) findViewById(R.id.cover_container);
        mCover = (BaseImageView) findViewById(R.id.cover);
        pageBack = (ImageView) findViewById(R.id.page_back);
        mDateList = (GridView) findViewById(R.id.date_table);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        currentText = (TextView) findViewById(R.id.current);
        totalText = (TextView) findViewById(R.id.total);
        bottomProgress = (SeekBar) findViewById(R.id.bottom_seek_progress);
        ivVolume = (ImageView) findViewById(R.id.ivVolume);
        pageOut = (RelativeLayout) findViewById(R.id.page_out);
        // The volume icon starts selected; onClick passes its current state to setMute and then
        // flips it.
        ivVolume.setSelected(true);
    }

    /**
     * The shared listener is created lazily. isFirst tells the fragment whether this date is
     * today. Only the date from the link (requestDate) receives initialIndex, so a link's index
     * never applies to other days.
     */
    private Fragment newProgramFragment(Program program, String date, boolean isFirst) {
        if (mProgramListener == null) {
            initProgramListener();
        }
        ProgramListFragment fragment = new ProgramListFragment();
        Bundle args = new Bundle();
        args.putSerializable("program", program);
        args.putString("date", date);
        args.putBoolean("first", isFirst);
        args.putString("url", m3u8Url);
        args.putString("auth", "");
        if (date.equals(requestDate)) {
            args.putInt("index", initialIndex);
        }
        fragment.setArguments(args);
        fragment.setProgramListener(mProgramListener);
        return fragment;
    }

    /**
     * Needs mDomain to be non-null for its id. The cast holds because initData always leaves an
     * ArrayList in domainList.
     */
    private Fragment newNoProgramFragment() {
        if (mNoProgramListener == null) {
            initNoProgramListener();
        }
        NoProgramFragment fragment = new NoProgramFragment();
        Bundle args = new Bundle();
        ArrayList<Domain> newDomainList = (ArrayList<Domain>) domainList;
        args.putParcelableArrayList("list", newDomainList);
        args.putString("url", m3u8Url);
        args.putString("domainId", mDomain.getId());
        args.putString("auth", "");
        fragment.setArguments(args);
        fragment.setNoProgramListener(mNoProgramListener);
        return fragment;
    }

    /**
     * Clears the playing highlight in every cached program list; it runs when a fragment reports
     * onPlaybackReset.
     */
    public void refreshProgramLists() {
        for (String date : mFragmentMap.keySet()) {
            Fragment fragment = mFragmentMap.get(date);
            if (fragment instanceof ProgramListFragment) {
                ((ProgramListFragment) fragment).setPlayingIndex(-1);
            }
        }
    }

    // 点播播放
    public void playProgram(String date, int position, int smartPosition) {
        // The list is cleared before the lookup, so an unknown date leaves it empty and starts
        // nothing.
        mPlayList.clear();
        Program program = mProgramMap.get(date);
        if (program == null) {
            return;
        }
        playingDate = date;
        playIndex = position;
        // 设置播放源
        for (int i = 0; i < program.getPullDomain().size(); i++) {
            // With a positive smartPosition, items 0 to smartPosition inclusive are added and the
            // last is marked live; e.g. five programs with smartPosition 2 give items 0, 1, 2 with
            // 2 live. A smartPosition of 0 adds every item with item 0 live, and a negative one
            // adds every item with none live.
            if (smartPosition > 0 && i > smartPosition) {
                break;
            }
            LivePlayItem playItem = new LivePlayItem();
            playItem.setName(program.getName().get(i));
            playItem.setLive(i == smartPosition);
            playItem.setResource(program.getPullDomain().get(i));
            playItem.setPic(mDomain.getCover());
            playItem.setEnd(Long.parseLong(program.getEndTimeStamp().get(i)));
            playItem.setStart(Long.parseLong(program.getStartTimeStamp().get(i)));
            mPlayList.add(playItem);
        }
        startPlayback();
    }

    // 直播播放
    public void playLive(String url, boolean isLive) {
        // Builds a single-item list at index 0 for a direct stream URL, using the channel's cover
        // and display name.
        mPlayList.clear();
        playIndex = 0;
        LivePlayItem playItem = new LivePlayItem();
        playItem.setResource(url);
        playItem.setPic(mDomain.getCover());
        playItem.setName(mDomain.getShowName());
        playItem.setLive(isLive);
        // The window is in seconds, so with now = 1,000,000 it spans 996,400 to 1,003,600.
        long now = System.currentTimeMillis() / 1000;
        // 前后一小时
        playItem.setStart(now - 3600);
        playItem.setEnd(now + 3600);
        mPlayList.add(playItem);
        startPlayback();
    }

    /**
     * The first call starts the service with a snapshot of the items and the index, then binds.
     * Later calls reach the player only through setItems and setMusic, and only once the binder
     * has connected.
     */
    private void startPlayback() {
        if (mIntent == null) {
            // 开始播放
            mIntent = new Intent(LiveTopActivity.this, LivePlayerService.class);
            mIntent.putExtra(LivePlayerService.EXTRA_ITEMS, mPlayList);
            mIntent.putExtra(LivePlayerService.EXTRA_INDEX, playIndex);
            mIntent.putExtra(LivePlayerService.EXTRA_DOMAIN, mDomain);
            startService(mIntent);
        }
        if (mIsBound) {
            if (mPlayerBinder != null) {
                mPlayerBinder.setItems(mPlayList);
                mPlayerBinder.setMusic(playIndex);
            }
        } else {
            bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
            mIsBound = true;
        }
    }

    /**
     * Reads the m3u8 address from the channel's pull JSON; a parse failure leaves m3u8Url
     * unchanged, so fragments then receive whatever it held before, null on first run. It also
     * loads the background image, then wires date clicks and shows the selected date.
     */
    private void init() {
        if (mDomain != null) {
            try {
                JSONObject json = new JSONObject(mDomain.getPull());
                m3u8Url = json.getString("m3u8");
            } catch (JSONException ignored) {
            }
            String back = mDomain.getBack();
            ImageLoader.loadImageSized(this, back, mCover, R.mipmap.pic_loading, R.mipmap.pic_loading);
        }

        if (mDateList != null) {
            mDateList.setOnItemClickListener((parent, view, position, id) -> {
                // A click updates selectedDate and the adapter highlight before showSelectedDate
                // swaps the fragments.
                selectedDate = dateItems.get(position).getRequestString();
                mDateAdapter.setSelected(position);
                showSelectedDate();
            });
        }

        showSelectedDate();
    }


    /**
     * Every path commits the same transaction that first hid all fragments. When the programs must
     * be fetched, this commit only hides the others, and onLoad adds the day's fragment later.
     * When hasProgram is false, selectedDate stays null, so the one NoProgramFragment is cached
     * under the null key, which HashMap allows, and is reused after that.
     */
    private void showSelectedDate() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        hideAllFragments(ft);
        String date = selectedDate;
        if (mFragmentMap.containsKey(date)) {
            Fragment fragment = mFragmentMap.get(date);
            if (fragment != null) {
                ft.show(fragment);
                ft.commitNow();
                return;
            }
        }
        String today = new TimeFormatter().format("yyyy-MM-dd");
        if (mProgramMap.containsKey(date)) {
            Fragment f = newProgramFragment(mProgramMap.get(date), date, date.equals(today));
            mFragmentMap.put(date, f);
            ft.add(R.id.program_container, f);
            ft.show(f);
            ft.commitNow();
            return;
        }
        if (hasProgram) {
            loadPrograms(date, mDomain.getId(), date.equals(today));
        } else {
            Fragment f = newNoProgramFragment();
            mFragmentMap.put(date, f);
            ft.add(R.id.program_container, f);
            ft.show(f);
        }
        ft.commitNow();
    }

    // 通知权限
    private boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    /**
     * The presenter is created once and reused for later ids. Errors are shown as a toast and
     * leave mDomain unchanged.
     */
    private void loadDomain(String id) {
        if (mDomainPresenter == null) {
            mDomainPresenter = new DomainPresenter(this, this, new JsonCallback() {
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onObject(Object obj) {
                    onDomainLoaded((Domain) obj);
                }

                @Override
                public void finish() {
                }

                public void onDomainLoaded(Domain item) {
                    mDomain = item;
                    loadData();
                }
            });
        }
        mDomainPresenter.loadDomain(id);
    }

    /**
     * Only adds hide operations; the caller commits them.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        for (String date : mFragmentMap.keySet()) {
            Fragment fragment = mFragmentMap.get(date);
            if (fragment != null) {
                fragmentTransaction.hide(fragment);
            }
        }
    }

    // 设置日期列表
    private void setupDateList() {
        // Returns early until both the adapter and the channel exist, which is why it is called
        // again from loadData.
        if (!hasProgram || mDateAdapter == null || mDomain == null) {
            return;
        }
        dateItems = new ArrayList<>();

        int selected = 0;
        TimeFormatter date = new TimeFormatter();
        // Walks backwards from today, so index 0 is today and index i is i days earlier; e.g.
        // three replay days give today, yesterday and the day before. If no day matches
        // requestDate, selected stays 0 and selectedDate keeps its earlier value.
        for (int i = 0; i < mDomain.getTimeShiftDays(); i++) {
            DateItem item = new DateItem(date.getDayOfWeek(), date.getDay(), date.getMonth(), date.format("yyyy-MM-dd"));
            dateItems.add(item);
            if (item.getRequestString().equals(requestDate)) {
                selectedDate = requestDate;
                selected = i;
            }
            date.addDays(-1);
        }

        // 列数随回看天数变化
        mDateList.setNumColumns(dateItems.size());
        mDateAdapter.setData(dateItems, selected);

        // 设置为今天
        if (selectedDate == null) {
            // Used when requestDate fell outside the replay window, which makes today the selected
            // day.
            selectedDate = dateItems.get(0).getRequestString();
        }
    }

    // 点播监听
    private void initProgramListener() {
        // One listener object is shared by every ProgramListFragment.
        mProgramListener = new ProgramListFragment.ProgramListener() {

            @Override
            public void onDayChanged(boolean before) {
                if (mDomain == null) {
                    return;
                }
                TimeFormatter now = new TimeFormatter();
                DateItem newItem = new DateItem(now.getDayOfWeek(), now.getDay(), now.getMonth(), now.format("yyyy-MM-dd"));
                if (mFragmentMap.containsKey(newItem.getRequestString())) {
                    // 说明已经加载过了
                    Fragment fragment = mFragmentMap.get(newItem.getRequestString());
                    if (fragment instanceof ProgramListFragment) {
                        ((ProgramListFragment) fragment).reload();
                    }
                    return;
                }
                dateItems.add(0, newItem);
                if (dateItems.size() > mDomain.getTimeShiftDays()) {
                    // If the day being dropped is the one playing, a toast says the replay has
                    // expired and before is forced true so that today gets selected.
                    if (dateItems.get(mDomain.getTimeShiftDays()).getRequestString().equals(playingDate)) {
                        ToastUtil.show("当前回放已过期");
                        before = true;
                    }
                    // getTimeShiftDays returns a boxed value; intValue picks remove(int), whereas
                    // the boxed value would pick remove(Object) and remove nothing.
                    dateItems.remove(mDomain.getTimeShiftDays().intValue());
                }
                // Without before, the highlight moves one place down so the same day stays
                // selected, e.g. index 2 becomes 3 after the new day is put at the front.
                int selected = before ? 0 : mDateAdapter.getSelected() + 1;
                mDateAdapter.setData(dateItems, selected);
                if (before) {
                    // 加载最新一天，需要设置选中的时期
                    selectedDate = newItem.getRequestString();
                }
                loadPrograms(newItem.getRequestString(), mDomain.getId(), before);
            }

            @Override
            public void onRefresh() {
                refreshProgramLists();
            }

            @Override
            public void onPlay(TimelineStream item, boolean live, boolean same) {
            }

            @Override
            public void onPlayRequest(TimelineStream item, boolean live, String date, int index, int smartIndex, boolean same) {
                if (index < 0) {
                    playLive(item.getOriginUrl(), live);
                } else {
                    playProgram(date, index, smartIndex);
                }
            }
        };
    }

    /**
     * Fetches on the IO scheduler and delivers on the main thread; AutoDispose ties the
     * subscription to this activity's lifecycle so results stop once it ends.
     */
    private void loadPrograms(String date, String domainId, boolean isFirst) {

        LiveApi api = ApiClient.getInstance(this).getRetrofit().create(LiveApi.class);

        api.getNewPrograms(date, domainId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result<List<Program>>) data);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleResult(Result<List<Program>> result) {
                        // Only code 200 is handled. Any other code caches nothing, so the next
                        // showSelectedDate for that date requests it again.
                        if (result.getCode() == 200) {
                            List<Program> list = result.getData();
                            Program program;
                            // An empty response becomes a Program whose lists are all empty, so
                            // the fragment and playProgram's loop see no entries instead of null.
                            if (!list.isEmpty()) {
                                program = list.get(0);
                            } else {
                                program = new Program();
                                program.setTime(new ArrayList<>());
                                program.setName(new ArrayList<>());
                                program.setDay("");
                                program.setEndTimeStamp(new ArrayList<>());
                                program.setStartTimeStamp(new ArrayList<>());
                                program.setPullDomain(new ArrayList<>());
                            }
                            onLoad(program);
                        }
                    }

                    // Both maps are filled before the destroyed check, so the cache is kept even
                    // when no transaction can be committed.
                    private void onLoad(Program program) {
                        mProgramMap.put(date, program);
                        Fragment fragment = newProgramFragment(program, date, isFirst);
                        Fragment oldFragment = mFragmentMap.put(date, fragment);
                        if (mFragmentManager.isDestroyed()) {
                            return;
                        }
                        FragmentTransaction ft = mFragmentManager.beginTransaction();
                        if (oldFragment != null) {
                            ft.remove(oldFragment);
                        }
                        ft.add(R.id.program_container, fragment);
                        // The user may have switched dates while the request was in flight, so the
                        // new fragment is shown only if its date is still selected.
                        if (selectedDate.equals(date)) {
                            ft.show(fragment);
                        } else {
                            ft.hide(fragment);
                        }
                        if (!mFragmentManager.isDestroyed()) {
                            ft.commitNow();
                        }
                    }
                });
    }

    // 无节目单
    private void initNoProgramListener() {
        // Start and stop do nothing until the service has connected and mPlayerBinder is set.
        mNoProgramListener = new NoProgramFragment.NoProgramListener() {
            @Override
            public void onResumePlay() {
                if (mPlayerBinder != null) {
                    mPlayerBinder.startPlay();
                }
            }

            @Override
            public void onStopPlay() {
                if (mPlayerBinder != null) {
                    mPlayerBinder.stopPlay();
                }
            }

            @Override
            public void onDomainSwitch(TimelineStream item, boolean live, Domain domain) {
                // Plays the stream as a live item; the domain argument is not used.
                playLive(item.getOriginUrl(), live);
            }

        };
    }


    /**
     * With notifications allowed, it builds the date list and loads at once. In the dialog, cancel
     * builds the date list and runs init, while the other button opens the notification settings.
     */
    @Override
    public void loadData() {

        // 检查通知权限
        if (isNotificationEnabled()) {
            setupDateList();
            init();
        } else {
            new MyAlertDialog.AlertBuilder(this).setMessage("请打开通知栏权限显示播放器")
                .setPositiveButton("去打开", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentHelper.openNotificationSettings(LiveTopActivity.this, null);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setupDateList();
                        init();
                    }
                }).create().show();
        }
    }

    /**
     * 知道没有通知栏权限后继续加载
     */
    public final void onNotifyConfirmed(View view) {
        init();
    }

    /**
     * 去往通知栏设置页面
     */
    public final void onNotifySettingsClick(View view) {
        IntentHelper.openNotificationSettings(this, null);
    }

    @Override
    public void unlockOrientation() {
        // 跟随传感器旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void lockPortrait() {
        // 切换成竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The status bar is transparent, so the page is padded down by its height.
     */
    @Override
    public void onStatusBarHeight(int top) {
        pageOut.setPadding(0, top, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code triggers the recheck: with permission, loading continues; without
        // it, a dialog offers either to continue anyway or to open the settings again.
        if (requestCode == 39172) {
            if (isNotificationEnabled()) {
                init();
            } else {
                new MyAlertDialog.AlertBuilder(this)
                        .setMessage("没有通知栏权限可能无法持续在后台播放")
                        .setPositiveButton("我知道了", this::onNotifyConfirmed)
                        .setNegativeButton("去设置", this::onNotifySettingsClick)
                        .create().show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The play button's selected state follows the service's onStart and onPause callbacks, so
        // a selected button means playing and a tap pauses.
        if (v == playBtn) {
            if (playBtn.isSelected()) {
                NotifyManager.getInstance(this).pause();
            } else {
                NotifyManager.getInstance(this).play();
            }
        } else if (v == ivVolume) {
            // The first tap sees selected = true and calls setMute(true), then clears the
            // selection; the next tap unmutes.
            NotifyManager.getInstance(this).setMute(ivVolume.isSelected());
            ivVolume.setSelected(!ivVolume.isSelected());
        } else if (v == pageBack) {
            finish();
        }
    }

    /**
     * The player is released before unbinding, and unbinding is skipped unless a bind was
     * requested, since unbindService rejects a connection that was never registered.
     */
    @Override
    public void onDestroy() {
        if (mPlayerBinder != null) {
            mPlayerBinder.release();
        }
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
        super.onDestroy();
    }

    /**
     * Stores the new intent so getIntent returns it, then reruns loadData with the current
     * mDomain.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mFragmentManager = getSupportFragmentManager();
        loadData();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            currentText.setText(WindowUtils.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Sets seeking before telling NotifyManager, so progress callbacks are ignored for the
        // whole drag.
        seeking = true;
        NotifyManager.getInstance(this).startSeek();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar's progress is in the same units as the duration used as its max in
        // updateProgress, and that value is what the binder seeks to.
        seeking = false;
        NotifyManager.getInstance(this).stopSeek();
        // 返回进度位置
        if (mPlayerBinder != null) {
            long progress = seekBar.getProgress();
            mPlayerBinder.seekTo(progress);
        }
    }
}

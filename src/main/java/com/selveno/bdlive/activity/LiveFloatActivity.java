/*
 * Hosts a live and replay video player with a per-date program guide, and hands playback to a
 * floating window when the page is left. Startup reads the domain and dates from the intent,
 * builds a row of days counting back from today and requests an auth key. Once the key arrives,
 * the selected date's fragment is shown: taken from cache, built from a cached program, or fetched
 * from the network. Program and domain fragments call back through listeners to switch streams,
 * which resets the player, picks a timeline player or ExoPlayer and starts playback. All player
 * state goes through the PlayerManager instance keyed by tag, which is made unique per activity.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.DateItem;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.fragment.NoProgramFragment;
import com.selveno.bdlive.fragment.ProgramListFragment;
import com.selveno.bdplayer.notify.NotifyManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.dialog.MyAlertDialog;

import app.live.LiveApi;
import app.live.StreamCheckPresenter;

import app.stream.TimelineStream;
import app.stream.TrackHelper;

import app.toast.ToastUtil;
import app.screen.ScreenUtils;

import live.LiveConfig;

import player.PlayerManager;

import time.TimeFormatter;

import media.CustomMediaPlayer;
import media.MediaPlayerBase;

import compat.CutoutCompat;

import mainthread.MainSchedulers;
import background.IoSchedulers;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import reactive.AutoDisposeConverters;

import statusbar.StatusBarUtil;
import app.player.WindowUtils;

import navigation.AppNavigator;

import network.ApiClient;
import network.ApiObserver;

import adapter.DateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import listener.OrientationListener;
import listener.VideoStatusListener;

public class LiveFloatActivity extends BaseActivity {
    private VideoView videoView;
    private LiveControlPanel controlPanel;
    private MyAlertDialog overlayDialog;
    private StreamCheckPresenter authLoader;

    /**
     * Records why auth was last requested: 0 at startup, 1 after a domain switch, 2 after the
     * player reported an expired referer. It is read by the auth callbacks alongside the mode they
     * captured.
     */
    private int authState;
    /**
     * Auth key from the last successful verification; it is pushed into liveInfo and passed to
     * every fragment created afterwards.
     */
    private String auth;
    private String referer;
    private Domain domain;
    private TimelineStream liveInfo;
    /**
     * True selects the live path (live URL, live panel, float window resumed at 0); false selects
     * the replay path with getUrlAuth and a progress bar.
     */
    private boolean isFree;
    private String m3u8Url;
    private boolean hasProgram = true;
    private boolean useNativePlayer = false;
    /**
     * Key for this activity's PlayerManager instance; initView appends the hash code, so it
     * must not be read before then.
     */
    private String tag = LiveFloatActivity.class.getName();
    /**
     * Counts auth retries after errors; only restartPlayback resets it to 0.
     */
    private int retryCount = 0;
    /**
     * Last reported video size; while either value is 0, updateVideoSize does nothing, which
     * avoids dividing by zero.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    //子fragment部分
    private FragmentManager fragmentManager;        //fragment管理
    private GridView dateGrid;   //点击日期list的表格View
    private List<DateItem> dateItems;                     //显示的日期的集合
    private String selectedDate;
    private DateAdapter dateAdapter;

    //缓存子fragment的表，键是日期，用于fragment的管理
    private final Map<String, Fragment> fragmentsByDate = new HashMap<>();
    //缓存节目单信息，键是日期
    private final Map<String, Program> programsByDate = new HashMap<>();
    private ProgramListFragment.ProgramListener programListener;
    private NoProgramFragment.NoProgramListener noProgramListener;
    private List<Parcelable> passedDates;
    private String pendingKey;

    private RelativeLayout pageContainer;

    /**
     * Requests a fresh auth key for a domain. The presenter and its callback are built once, on
     * the first call, so later calls reuse the mode and domainId captured then; authState is what
     * tells the callback about later requests.
     */
    private void fetchAuth(String domainId, final int mode) {
        if (authLoader == null) {
            authLoader = new StreamCheckPresenter(this, this, new StreamCheckPresenter.Callback() {
                @Override
                public void onVerified(String key, String referValue, String stats, String realName, String wifi) {
                    auth = key;
                    referer = referValue;
                    if (liveInfo != null) {
                        liveInfo.setKey(auth);
                    }
                    // Startup (0) only stores the key. A domain switch (1) rebuilds and starts the
                    // player. A referer refresh (2) reloads the running stream with the new
                    // referer.
                    if (mode == 1 || authState == 1) {
                        startPlayback();
                        seekAndPlay(-1L);
                    } else if (mode == 2 || authState == 2) {
                        restartPlayback();
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // Retries while retryCount is below 2. On a later failure, a referer refresh
                    // moves the player into the ERROR state; any other request shows a toast.
                    if (retryCount < 2) {
                        fetchAuth(domain.getId(), mode);
                        retryCount++;
                    } else {
                        if (!(mode == 2 || authState == 2)) {
                            ToastUtil.show("获取鉴权码失败");
                        } else {
                            PlayerManager.getInstance(tag).setState(PlayerManager.PlayerState.ERROR);
                        }
                    }
                }

                @Override
                public void finish() {
                    // The date fragment is shown after every request except when either the captured
                    // mode or authState is 2, so a referer refresh does not touch the guide.
                    if (mode < 2 && authState < 2) {
                        showSelectedDate();
                    }
                }
            });
        }

        authLoader.loadVerify(domainId);
    }


    /**
     * Hides only fragments registered in fragmentsByDate, so the caller can then show exactly one
     * date.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        for (String keyName : fragmentsByDate.keySet()) {
            Fragment fg = fragmentsByDate.get(keyName);
            if (fg != null) {
                fragmentTransaction.hide(fg);
            }
        }
    }

    private void createProgramListener() {
        programListener = new ProgramListFragment.ProgramListener() {

            @Override
            public void onDayChanged(boolean show) {
                if (domain == null) {
                    return;
                }

                TimeFormatter timeDate = new TimeFormatter();
                DateItem dateItem = new DateItem(timeDate.getDayOfWeek(), timeDate.getDay(), timeDate.getMonth(), timeDate.format("yyyy-MM-dd"));
                if (!fragmentsByDate.containsKey(dateItem.getRequestString())) {
                    dateItems.add(0, dateItem);
                    // Example: with 7 shift days, the list grows to 8 and index 7, the oldest day,
                    // is dropped. If that day is the current stream's start date, the replay has
                    // expired and show is forced to true, which jumps the selection to today.
                    if (dateItems.size() > domain.getTimeShiftDays()) {
                        DateItem expiredItem = dateItems.get(domain.getTimeShiftDays());
                        TimeFormatter tm = new TimeFormatter(liveInfo.getLivestart() * 1000L);
                        String liveDate = tm.format("yyyy-MM-dd");
                        if (expiredItem.getRequestString().equals(liveDate)) {
                            ToastUtil.show("当前回放已过期");
                            show = true;
                        }
                        dateItems.remove(domain.getTimeShiftDays());
                    }

                    // Without show, the selection index moves up by one so the same date stays
                    // highlighted after the insert at index 0.
                    dateAdapter.setData(dateItems, show ? 0 : dateAdapter.getSelected() + 1);
                    if (show) {
                        selectedDate = dateItem.getRequestString();
                    }
                    LiveFloatActivity.this.loadPrograms(dateItem.getRequestString(), domain.getId(), show);
                } else {
                    Fragment fragment =
                            fragmentsByDate.get(dateItem.getRequestString());

                    if (fragment instanceof ProgramListFragment) {
                        ProgramListFragment presentFragment = (ProgramListFragment) fragment;
                        presentFragment.reload();
                    }
                }
            }

            @Override
            public void onPlay(TimelineStream timelineInfo, boolean isLive, boolean isSame) {
                // isSame is ignored; every source pick resets and restarts the player.
                onSourceChanged(timelineInfo, isLive);
            }

            @Override
            public void onRefresh() {
                refreshProgramLists();
            }

            @Override
            public void onPlayRequest(TimelineStream timelineInfo, boolean isLive, String date, int index, int liveIndex, boolean isSame) {
            }
        };
    }

    /**
     * Fetches the program list for one date on the IO scheduler and handles it on the main thread,
     * disposed with the activity lifecycle. selectToday becomes the fragment's "first" argument.
     */
    private void loadPrograms(final String date, String domainId, final boolean selectToday) {
        ApiClient.getInstance(this).getRetrofit().create(LiveApi.class).getNewPrograms(date, domainId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable((AndroidLifecycleScopeProvider.from(LiveFloatActivity.this))))
                .subscribe(new ApiObserver<Result<List<Program>>>(LiveFloatActivity.this) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result<List<Program>> result) {
                        // Replies other than 200 are dropped, so no fragment is cached for that
                        // date and a later selection requests it again.
                        if (result.getCode() == 200) {
                            List<Program> programList = result.getData();
                            Program info;
                            if (!programList.isEmpty()) {
                                info = programList.get(0);
                            } else {
                                // With an empty reply, a Program with empty lists and an empty day
                                // is built, so the fragment always receives non-null lists.
                                info = new Program();
                                info.setTime(new ArrayList<>());
                                info.setName(new ArrayList<>());
                                info.setDay("");
                                info.setEndTimeStamp(new ArrayList<>());
                                info.setStartTimeStamp(new ArrayList<>());
                                info.setPullDomain(new ArrayList<>());
                            }
                            programsByDate.put(date, info);
                            Fragment fragment = createProgramFragment(info, date, selectToday);
                            Fragment oldFragment = fragmentsByDate.put(date, fragment);
                            // The reply can arrive after the activity is gone; the isDestroyed
                            // checks stop a transaction on a destroyed manager.
                            if (!fragmentManager.isDestroyed()) {
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                if (oldFragment != null) {
                                    ft.remove(oldFragment);
                                }
                                ft.add(R.id.program_container, fragment);
                                // Every loaded fragment is added, but only the one for the date
                                // selected when the reply arrives is made visible. selectedDate
                                // must therefore be non-null here.
                                if (selectedDate.equals(date)) {
                                    ft.show(fragment);
                                } else {
                                    ft.hide(fragment);
                                }

                                if (!fragmentManager.isDestroyed()) {
                                    ft.commitNow();
                                }

                            }
                        }
                    }

                });
    }

    private void createNoProgramListener() {
        noProgramListener = new NoProgramFragment.NoProgramListener() {
            @Override
            public void onStopPlay() {
                pausePlayer();
            }

            @Override
            public void onResumePlay() {
                resumePlayback();
            }

            @Override
            public void onDomainSwitch(TimelineStream timelineInfo, boolean isLive, Domain targetDomain) {
                onDomainChanged(timelineInfo, isLive, targetDomain);
            }
        };
    }

    /**
     * Builds the player and control panel and registers the PlayerManager listeners for this tag.
     * It requires tag and videoView from initView, and it must run before init reads
     * controlPanel.
     */
    private void setupPlayer() {
        videoView.init();

        // An expired referer triggers a mode-2 auth fetch, whose callback calls restartPlayback
        // with the new referer.
        PlayerManager.getInstance(tag).setReferExpiredListener(() -> {
            fetchAuth(domain.getId(), 2);
            authState = 2;
        });

        PlayerManager.getInstance(tag).setVideoSizeChangedListener((width, height) -> {
            videoWidth = width;
            videoHeight = height;
            updateVideoSize(false);
        });

        PlayerManager.getInstance(tag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void start() {
                // Without a pending key, a track key is requested with a timestamp: the current
                // time for live, or the stream start converted from seconds to ms for replay.
                if (pendingKey == null) {
                    pendingKey = TrackHelper.getDomainTrackKey(LiveFloatActivity.this, domain, isFree ? System.currentTimeMillis() : liveInfo.getLivestart() * 1000L, "其他⻚", "other_pg");
                } else {
                    TrackHelper.setTrackTag(pendingKey);
                }
            }

            @Override
            public void pause() {
                if (pendingKey != null) {
                    TrackHelper.setTrackChannel(pendingKey);
                }
            }

            @Override
            public void complete() {
                releasePendingKey();
            }

            @Override
            public void onPrepared() {

            }
        });

        PlayerManager.getInstance(tag).setErrorListener(() -> onPlayerError());

        // The panel uses the same tag, so it drives the same PlayerManager instance as the video
        // view.
        controlPanel = new LiveControlPanel(this, tag);  //设置直播控制栏
        controlPanel.hideSpeed();
        controlPanel.setCallback(new AbsControlPanel.PanelCallback() {
            @Override
            public void onBack() {
                LiveFloatActivity.this.finish();
            }

            @Override
            public void onProjection() {
            }
        });

        videoView.setName(tag);
        videoView.setControlPanel(controlPanel);
    }

    /**
     * Selection updates the adapter highlight first, then showSelectedDate hides the others and
     * shows or loads the fragment for the new date.
     */
    private void onDateSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedDate = dateItems.get(position).getRequestString();
        dateAdapter.setSelected(position);
        showSelectedDate();
    }

    private void onPlayerError() {
        releasePendingKey();
    }

    /**
     * Clears the fullscreen flag and reapplies the transparent immersive status bar, the same
     * setup as in initView.
     */
    private void onFullscreenChange() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
    }


    /**
     * 创建节目FragMent
     */
    private Fragment createProgramFragment(Program program, String date, boolean selected) {
        // The listener is created lazily and shared by all program fragments.
        if (programListener == null) {
            createProgramListener();
        }

        ProgramListFragment fragment = new ProgramListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("program", program);
        bundle.putString("date", date);
        bundle.putBoolean("first", selected);
        // The fragment gets the m3u8 URL and auth key as they are at creation time; later auth
        // changes do not reach fragments already built.
        bundle.putString("url", m3u8Url);
        bundle.putString("auth", auth);
        fragment.setArguments(bundle);
        fragment.setProgramListener(programListener);
        return fragment;
    }

    /**
     * 创建没有节目的Fragment
     */
    private Fragment createNoProgramFragment() {
        if (noProgramListener == null) {
            createNoProgramListener();
        }

        NoProgramFragment fragment = new NoProgramFragment();
        Bundle bundle = new Bundle();
        // passedDates is passed as the "list" array; the cast needs the list from the intent to be
        // an ArrayList.
        bundle.putParcelableArrayList("list", (ArrayList<Parcelable>) passedDates);
        bundle.putString("url", m3u8Url);
        bundle.putString("domainId", domain.getId());
        bundle.putString("auth", auth);
        fragment.setArguments(bundle);
        fragment.setNoProgramListener(noProgramListener);
        return fragment;
    }

    /**
     * Reports the pending key once and clears it, so repeated calls from complete, error,
     * startPlayback and onDestroy do not report it twice.
     */
    private void releasePendingKey() {
        if (pendingKey != null) {
            TrackHelper.setTrackUser(pendingKey);
            pendingKey = null;
        }
    }

    /**
     * Always resets the player. With no liveInfo, it stops there and leaves nothing set up.
     */
    private void startPlayback() {
        releasePendingKey();

        if (liveInfo == null) {
            PlayerManager.getInstance(tag).release();
            return;
        }

        controlPanel.setTimeShift(isFree);
        PlayerManager.getInstance(tag).release();

        // The timeline player is used only for live streams when LiveConfig was initialized. It
        // shows a timeline starting at the stream's start time, converted from seconds to ms.
        if (useNativePlayer && isFree) {
            CustomMediaPlayer player = new CustomMediaPlayer(this, tag);
            player.setReffer(referer);
            PlayerManager.getInstance(tag).setMediaPlayer(player);

            final long liveStartTime = liveInfo.getLivestart() * 1000L;
            controlPanel.showControls();
            controlPanel.setLiveOffset(liveStartTime);

            if (ConnectorDataUtil.isDebug(this)) {
                liveInfo.getUrl();
                liveInfo.getTimelineUrl();
            }

            videoView.setUpWithTimeline(liveInfo.getUrl(), liveInfo.getTimelineUrl(), liveInfo.getTitle());
        } else {
            // All other cases use ExoPlayer. Live shows the live panel on getUrl; replay shows a
            // progress bar with a max of 100 on getUrlAuth.
            ExoPlayer player = new ExoPlayer(this, tag);
            player.setReffer(referer);
            PlayerManager.getInstance(tag).setMediaPlayer(player);

            if (isFree) {
                controlPanel.hideControls();
            } else {
                controlPanel.setMax(100L);
                controlPanel.showControls();
            }

            videoView.setUp(isFree ? liveInfo.getUrl() : liveInfo.getUrlAuth());
        }
    }

    /**
     * Scales the video to the target width and keeps its aspect ratio. Example: 1920x1080 video on
     * a 2400x1080 landscape screen gives width 1200 and height 1200*1080/1920 = 675. On a
     * 1080-wide portrait screen, it gives 1080 and 607 after integer division.
     */
    private void updateVideoSize(boolean isLandscape) {
        if (videoWidth > 0 && videoHeight > 0) {
            final int screenWidth = ScreenUtils.getScreenWidth(this);
            final int targetWidth = isLandscape && screenWidth > ScreenUtils.getScreenHeight(this) ? screenWidth / 2 : screenWidth;
            final int targetHeight = targetWidth * videoHeight / videoWidth;
            videoView.setVideoSize(targetWidth, targetHeight);
        }
    }

    /**
     * 直播悬浮窗
     */
    public static void start(Domain domain,
                              ArrayList<String> dates,
                              Context context,
                              boolean hasProgram) {
        // Opens the player page with the domain, a date list and the hasProgram flag, read back by
        // initData as "data", "list" and "hasProgram".
        Intent intent = new Intent(context, LiveFloatActivity.class);

        intent.putExtra("data", domain);
        intent.putExtra("list", dates);
        intent.putExtra("hasProgram", hasProgram);
        context.startActivity(intent);
    }

    /**
     * Needs controlPanel from setupPlayer and dateGrid from initView. Without a program
     * guide, the date row is hidden and no adapter is made.
     */
    private void init() {
        if (domain != null) {
            // A null cover selects the gray placeholder; otherwise the panel loads getBack, and
            // types 2 passes true.
            if (domain.getCover() == null) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
            }
        }
        if (hasProgram) {
            //设置Gridview数据
            dateAdapter = new DateAdapter(this, dateItems);
            dateGrid.setAdapter(dateAdapter);
            dateGrid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                    onDateSelected(parent, view, position, id));
        } else {
            dateGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 创建或加载目标日期的Fragment
     */
    private void showSelectedDate() {
        // Cases run in order: a cached fragment is shown; a cached program is turned into a
        // fragment; without a guide, the no-program fragment is used; otherwise the date is
        // requested and loadPrograms adds its fragment later.
        FragmentTransaction tran = fragmentManager.beginTransaction();

        //隐藏所有Fragment
        hideAllFragments(tran);

        String current = selectedDate;
        // A null entry in the map falls through, and the fragment is rebuilt below.
        if (fragmentsByDate.containsKey(current)) {
            Fragment fragment = fragmentsByDate.get(current);

            if (fragment != null) {
                tran.show(fragment);
                tran.commitNow();
                return;
            }
        }

        TimeFormatter timeDate = new TimeFormatter();
        String today = timeDate.format("yyyy-MM-dd");

        if (programsByDate.containsKey(current)) {
            Program info = programsByDate.get(selectedDate);
            // The "first" flag is true only when the selected date is today's formatted date.
            Fragment fragment = createProgramFragment(info, selectedDate, selectedDate.equals(today));
            fragmentsByDate.put(current, fragment);
            tran.add(R.id.program_container, fragment);
            tran.show(fragment);
            tran.commitNow();
            return;
        }

        if (!hasProgram) {
            Fragment fragment = createNoProgramFragment();
            fragmentsByDate.put(current, fragment);
            tran.add(R.id.program_container, fragment);
            tran.show(fragment);
        } else {
            // The transaction below then commits with every fragment hidden; the loaded fragment
            // appears when loadPrograms finishes.
            loadPrograms(selectedDate, domain.getId(), selectedDate.equals(today));
        }
        tran.commitNow();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        domain = intent.getParcelableExtra("data");

        hasProgram = intent.getBooleanExtra("hasProgram", true);
        useNativePlayer = LiveConfig.getInstance().isInitialized();

        if (domain != null) {
            try {
                // The stream address is the "m3u8" field of the domain's pull JSON; a parse error
                // leaves m3u8Url unchanged.
                JSONObject jsonObject = new JSONObject(domain.getPull());
                m3u8Url = jsonObject.getString("m3u8");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        passedDates = intent.getParcelableArrayListExtra("list");

        // Builds one date per shift day, counting back from today. Example: 3 days gives today,
        // yesterday and the day before, in three grid columns, with today selected.
        if (domain.getShows() == 1) {
            dateItems = new ArrayList<>();
            TimeFormatter timeDate = new TimeFormatter();
            for (int i = 0; i < domain.getTimeShiftDays(); i++) {
                DateItem dateItem = new DateItem(timeDate.getDayOfWeek(), timeDate.getDay(), timeDate.getMonth(), timeDate.format("yyyy-MM-dd"));
                dateItems.add(dateItem);
                timeDate.addDays(-1);
            }

            dateGrid.setNumColumns(dateItems.size());
            selectedDate = dateItems.get(0).getRequestString();
        }

        // 重置
        fetchAuth(domain.getId(), 0);
        authState = 0;

        init();
    }

    @Override
    public void initListener() {
        // Closes any floating window, so the same stream is not also shown in a float window while
        // this page plays.
        AppNavigator.closeFloatWindow(this);

        fragmentManager = getSupportFragmentManager();                //fragment管理对象
        setupPlayer();
    }

    @Override
    public void initView() {
        NotifyManager.getInstance(this).stop();
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        // Lets content extend into the display cutout on API 28 and newer; older versions keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 表示使用凹口区域
            CutoutCompat.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(lp);
        }


        setContentView(R.layout.activity_live);


        videoView = findViewById(R.id.player);
        dateGrid = findViewById(R.id.date_table);
        pageContainer = findViewById(R.id.page_out);

        // Appending the hash code gives each activity instance its own PlayerManager key, so two
        // pages do not share a player.
        tag = tag + this.hashCode();

        videoView.setChangeScreenListener(() -> onFullscreenChange());
    }

    public final void openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Returns true when overlays are allowed. Otherwise it shows the prompt, at most once while it
     * is open, and returns false. With promptFinish, the negative button finishes the page.
     */
    public final boolean checkOverlayPermission(boolean promptFinish) {
        if (!Settings.canDrawOverlays(this)) {
            if (overlayDialog != null && overlayDialog.isShowing()) {
                return false;
            }

            overlayDialog = new MyAlertDialog
                    .AlertBuilder(this)
                    .setTitle("提示")
                    .setMessage("请开启悬浮窗权限，以在退出页面后使用悬浮窗继续播放")
                    .setCancelable(false)
                    .setPositiveButton("去开启", v -> onGrantClick(v))
                    .setNegativeButton(promptFinish ? "继续退出" : "取消", v -> onOverlayDialogDismiss(promptFinish, v))
                    .create();

            overlayDialog.show();
            return false;
        }

        return true;
    }

    public final void onGrantClick(View v) {
        openOverlaySettings(this);
    }

    public final void onOverlayDialogDismiss(boolean promptFinish, View v) {
        overlayDialog.dismiss();

        if (promptFinish) {
            finish();
        }
    }

    @Override
    public void lockPortrait() {
        videoView.setReqOrientation(true);
        final VideoView videoViewCache = PlayerManager.getInstance(tag).getCurrentVideoView();
        if (videoViewCache != null) {
            videoViewCache.setReqOrientation(true);
            if (videoViewCache.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(new OrientationListener());
        updateVideoSize(true);
    }

    public void pausePlayer() {
        if (videoView != null) {
            videoView.stop();
        }
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        final VideoView videoViewCache = PlayerManager.getInstance(tag).getCurrentVideoView();
        if (videoViewCache != null)
            videoViewCache.setReqOrientation(false);

        videoView.setReqOrientation(false);

        PlayerManager.getInstance(tag).setOnOrientationChangeListener(null);
        updateVideoSize(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void resumePlayback() {
        if (videoView == null) {
            return;
        }

        // -1 is not positive, so seekAndPlay starts playback instead of seeking.
        seekAndPlay(-1);
    }

    /**
     * Reloads the current stream after a new referer arrives. The fullscreen cached view is
     * stopped if it is active; otherwise the embedded view is stopped.
     */
    public void restartPlayback() {
        retryCount = 0;
        MediaPlayerBase mediaPlayer = PlayerManager.getInstance(tag).getMediaPlayer();
        VideoView videoViewCache = controlPanel.getVideoView();

        if (videoViewCache != null && PlayerManager.getInstance(tag).getCurrentVideoView() != null && PlayerManager.getInstance(tag).getCurrentVideoView().getWindowType() == VideoView.WindowType.FULLSCREEN) {
            videoViewCache.stop();
        } else {
            videoView.stop();
        }

        // With no player or data source, there is nothing to reload, so it falls back to a full
        // startPlayback.
        if (mediaPlayer == null || mediaPlayer.getDataSource() == null) {
            startPlayback();
            return;
        }

        PlayerManager.getInstance(tag).stop();

        // Both views get the same source. The cached view is forced back to FULLSCREEN after
        // setUp.
        if (useNativePlayer && isFree) {
            videoView.setUpWithTimeline(liveInfo.getUrl(), liveInfo.getTimelineUrl(), liveInfo.getTitle());
            if (videoViewCache != null) {
                videoViewCache.setUpWithTimeline(liveInfo.getUrl(), liveInfo.getTimelineUrl(), liveInfo.getTitle());
                videoViewCache.setWindowType(VideoView.WindowType.FULLSCREEN);
            }
        } else {
            videoView.setUp(isFree ? liveInfo.getUrl() : liveInfo.getUrlAuth());
            if (videoViewCache != null) {
                videoViewCache.setUp(isFree ? liveInfo.getUrl() : liveInfo.getUrlAuth());
                videoViewCache.setWindowType(VideoView.WindowType.FULLSCREEN);
            }
        }

        mediaPlayer.setReffer(referer);

        // A fullscreen cached view is started directly; in every other case, the embedded view
        // starts through seekAndPlay.
        if (!(videoViewCache != null)
                || !(PlayerManager.getInstance(tag).getCurrentVideoView().getWindowType() == VideoView.WindowType.FULLSCREEN)) {
            seekAndPlay(-1);
        } else {
            videoViewCache.start();
        }
    }

    /**
     * Sets the playing index to -1 in every program fragment, which resets their playing position.
     */
    public void refreshProgramLists() {
        for (String keyName : fragmentsByDate.keySet()) {
            Fragment fg = fragmentsByDate.get(keyName);
            if (fg instanceof ProgramListFragment) {
                ((ProgramListFragment) fg).setPlayingIndex(-1);
            }
        }
    }

    /**
     * Sets the new stream before startPlayback, which reads liveInfo and isFree to choose the
     * player and URL.
     */
    public void onSourceChanged(TimelineStream timelineInfo, boolean isLive) {
        liveInfo = timelineInfo;
        isFree = isLive;
        startPlayback();
        seekAndPlay(-1);
    }

    public void onDomainChanged(TimelineStream timelineInfo, boolean isLive, Domain target) {
        if (videoView == null) {
            return;
        }

        liveInfo = timelineInfo;
        isFree = isLive;

        // With no target domain and a referer already known, the current key is reused and
        // playback restarts now. Otherwise the domain is switched, the cover is updated and a
        // mode-1 auth fetch starts playback once verified.
        if (target == null && referer != null) {
            startPlayback();
            seekAndPlay(-1);
            return;
        }

        domain = target;
        if (domain.getCover() == null) {
            controlPanel.setCover(R.drawable.bg_gray);
        } else {
            controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
        }

        fetchAuth(domain.getId(), 1);
        authState = 1;
    }

    /**
     * Only positive positions seek; 0 and -1 start from the player's default position.
     */
    public void seekAndPlay(long positionMs) {
        if (videoView == null) {
            return;
        }
        if (positionMs > 0) {
            videoView.seekTo(positionMs);
        } else {
            videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the per-tag player before super, then reports any pending track key.
        PlayerManager.release(tag, this);
        releasePendingKey();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes first to the player, for example to leave fullscreen. Without overlay
        // permission, the key is consumed and the permission prompt is shown instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PlayerManager.getInstance(tag).handleBack()) {
                return true;
            }

            if (!checkOverlayPermission(true)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so initData reads its extras instead of the old ones.
        setIntent(intent);
        fragmentManager = getSupportFragmentManager();                //fragment管理对象
        FragmentTransaction clearTran = fragmentManager.beginTransaction();
        for (Fragment fg : fragmentsByDate.values()) {
            if (fg != null) {
                clearTran.remove(fg);
            }
        }
        clearTran.commitNowAllowingStateLoss();
        fragmentsByDate.clear();
        programsByDate.clear();
        initData();
    }

    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        // Pads the page top by the status bar height, because the window is immersive and content
        // would sit under it.
        pageContainer.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Once permission is granted in settings, the open prompt is no longer needed and is
        // dismissed.
        if (Settings.canDrawOverlays(this)) {
            if (overlayDialog != null && overlayDialog.isShowing()) {
                overlayDialog.dismiss();
            }
        }

        VideoView videoViewCache = PlayerManager.getInstance(tag).getCurrentVideoView();
        if (videoViewCache != null) {
            if (videoViewCache.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                WindowUtils.setFullScreenWindowLayout(getWindow());
            } else {
                WindowUtils.setScreenWindowLayout(getWindow());
                StatusBarUtil.setTranslucent(this);
                StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
            }


            // Reads the float window's playback position before closing it. If the player is
            // paused, the view resumes from that position.
            long time = AppNavigator.getFloatPosition(this);
            AppNavigator.closeFloatWindow(this);

            if (PlayerManager.getInstance(tag).getPlayerState() == PlayerManager.PlayerState.PAUSED) {
                videoViewCache.seekTo(time);
            }
        }
    }

    @Override
    public void onStop() {
        // Only playing streams move to the float window. Live passes position 0; replay passes the
        // paused position. Without permission, the prompt is shown and playback stays paused.
        if (PlayerManager.getInstance(tag).isPlaying()) {
            PlayerManager.getInstance(tag).pause();
            long time = PlayerManager.getInstance(tag).getCurrentPositionWhenPlaying();
            if (checkOverlayPermission(false)) {
                AppNavigator.showFloatWindow(this, domain, liveInfo.getOriginUrl(), isFree ? 0 : time, isFree);
            }
        }
        super.onStop();
    }
}

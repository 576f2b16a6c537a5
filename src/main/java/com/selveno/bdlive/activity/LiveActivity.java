/*
 * Plays a TV channel live or as catch-up, with a strip of dates and one program-list fragment per
 * date. initData reads the launch intent, which is a deep link, a parcelled Domain or a bare id;
 * when only an id is known it calls requestDomain, whose result calls loadData. loadData builds
 * the date strip and asks StreamCheckPresenter for the auth key, and that callback's finish calls
 * switchDate to show or fetch the selected date's fragment. Fragments report the chosen stream
 * back through listeners, which set liveInfo and isFreePreview and call startPlayback. Every
 * player call goes through PlayerManager.getInstance(tag), so tag must be final before the first such
 * call.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.data.MissionManager;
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

import adapter.DateAdapter;

import screen.ScreenManager;
import navigation.AppNavigator;

import callbacks.JsonCallback;

import compat.CutoutCompat;

import reactive.AutoDisposeConverters;

import app.settings.AppFlags;

import timeutil.NumberUtils;
import time.TimeFormatter;

import background.IoSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OrientationListener;
import listener.VideoStatusListener;

import mainthread.MainSchedulers;

import media.CustomMediaPlayer;
import media.MediaPlayerBase;

import network.ApiClient;
import network.ApiObserver;

import org.json.JSONObject;

import player.PlayerManager;

import app.live.DomainPresenter;
import app.live.LiveApi;
import app.live.StreamCheckPresenter;

import app.screen.ScreenUtils;

import live.LiveConfig;

import statusbar.StatusBarUtil;
import app.player.WindowUtils;

import app.stream.TimelineStream;
import app.stream.TrackHelper;

import app.toast.ToastUtil;

public class LiveActivity extends BaseActivity {
    /**
     * Key into PlayerManager for this screen's player; initView appends hashCode, so two live
     * instances never share a player entry.
     */
    public String tag = LiveActivity.class.getName();
    public VideoView videoView;
    public FragmentManager fragmentManager;
    /**
     * One fragment per date, keyed by the same "yyyy-MM-dd" string as DateItem.getRequestString;
     * entries are created lazily by switchDate or requestProgram and hidden together by
     * hideAllFragments.
     */
    public final Map<String, Fragment> fragmentMap;
    /**
     * Program data already fetched per date, so switchDate can rebuild a fragment without another
     * request.
     */
    public final Map<String, Program> programMap;
    public GridView dateTable;

    public Domain domain;
    /**
     * Defaults to true; false hides the date strip and makes switchDate show a NoProgramFragment
     * instead of program lists.
     */
    public boolean hasProgram;

    public DateAdapter dateAdapter;
    /**
     * The date to open on, from the deep link or else today; only the fragment for this date
     * receives index and the "first" flag.
     */
    public String initialDate;
    public String selectedDate;
    public List<DateItem> dateItems;
    /**
     * Always an ArrayList after initData, which makes the cast in createNoProgramFragment hold.
     */
    public List<Parcelable> dateList;

    /**
     * Stream currently chosen by a fragment; while null, startPlayback only resets the player.
     */
    public TimelineStream liveInfo;
    /**
     * Program index from the deep link, -1 when absent or unparseable.
     */
    public int index;
    public String m3u8Url;
    public String auth;
    public RelativeLayout pageOut;
    /**
     * Tracking key that clearPendingKey reports once and then clears.
     */
    public String pendingKey;
    public String referer;
    public ProgramListFragment.ProgramListener programListener;
    public NoProgramFragment.NoProgramListener noProgramListener;
    public DomainPresenter domainLoader;
    public StreamCheckPresenter authLoader;
    /**
     * Read from LiveConfig in initData; together with isFreePreview it selects the timeline player
     * path in startPlayback and restartPlayback.
     */
    public boolean isDirectPlay;
    /**
     * Number of auth retries used; reset only in restartPlayback, so retries spent during the
     * first load also count against later loads until then.
     */
    public int retryCount;
    /**
     * Mode of the most recent loadAuthCode call, set right after each call so the shared auth
     * callback can see it.
     */
    public int loadState;
    /**
     * Zero until the first size callback; updateVideoSize does nothing while either dimension is
     * zero.
     */
    public int videoWidth;
    public int videoHeight;
    public boolean isFreePreview;
    /**
     * Date key last reported by a fragment through onPendingDate; onPlayerComplete uses it to find
     * the fragment to refresh.
     */
    public String pendingDateKey;
    public LiveControlPanel controlPanel;

    public LiveActivity() {
        // -1 means no program index was requested.
        index = -1;
        fragmentMap = new HashMap<>();
        programMap = new HashMap<>();
        hasProgram = true;
        isDirectPlay = false;
        retryCount = 0;
        loadState = 0;
        videoWidth = 0;
        videoHeight = 0;
        isFreePreview = false;
    }

    /**
     * 注册返回键回调
     */
    private void registerBackCallback() {
        // Back first leaves fullscreen on whichever VideoView PlayerManager holds for this tag,
        // and only finishes the activity when not fullscreen.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                VideoView videoView = PlayerManager.getInstance(tag).getCurrentVideoView();
                if (videoView != null && videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                    videoView.exitFullScreen();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 加载鉴权码
     *
     * @param domainId 频道 ID
     * @param mode     加载模式 0=初始 1=切换源 2=刷新 referer
     */
    private void loadAuthCode(String domainId, final int mode) {
        // The presenter and its callback are built only on the first call, so the callback keeps
        // the domainId and mode of that first call; later calls reuse it, which is why each branch
        // also checks loadState, set by the caller to the current mode.
        if (authLoader == null) {
            authLoader = new StreamCheckPresenter(this, this, new StreamCheckPresenter.Callback() {
                @Override
                public void onVerified(String key, String refer, String rtmp, String m3u8, String lbs) {
                    // Storing the key on liveInfo lets later URL getters on that stream pick up
                    // the fresh key.
                    auth = key;
                    referer = refer;
                    if (liveInfo != null) {
                        liveInfo.setKey(auth);
                    }

                    // Example: the first load used mode 0, then onDomainChanged sets loadState to
                    // 1, so this branch starts playback and resumes even though the captured mode
                    // is 0.
                    if (mode == 1 || loadState == 1) {
                        // 切换源
                        startPlayback();
                        seekTo(-1);
                    } else if (mode == 2 || loadState == 2) {
                        // 刷新 referer
                        restartPlayback();
                    } else if (mode == 3 || loadState == 3) {
                        // 本页面不会请求模式 3
                        throw new NullPointerException();
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // Checked before incrementing: with retryCount 0 and then 1 the request is
                    // repeated, and at 2 it stops, giving three attempts in total.
                    if (retryCount < 2) {
                        loadAuthCode(domain.getId(), mode);
                        retryCount++;
                    } else {
                        // A failed referer refresh puts the player into the error state instead of
                        // showing a toast, since a stream was already playing.
                        if (mode == 2 || loadState == 2) {
                            PlayerManager.getInstance(tag).setState(PlayerManager.PlayerState.ERROR);
                        } else {
                            ToastUtil.show("获取鉴权码失败");
                        }
                    }
                }

                @Override
                public void finish() {
                    // Runs unless loadState is 2 or more, so a referer
                    // refresh does not rebuild the program fragments.
                    if (loadState < 2) {
                        switchDate();
                    }
                }
            });
        }
        authLoader.loadVerify(domainId);
    }

    // ========== 初始化入口 ============

    /**
     * 根据频道ID启动
     *
     * @param context 上下文
     * @param dId     频道 ID
     */
    public static void startById(Context context, String dId) {
        // The "id" extra is read by the last branch of initData, which then fetches the Domain.
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("id", dId);
        context.startActivity(intent);
    }

    /**
     * 根据频道数据启动
     *
     * @param info 频道信息
     * @param list 传给无节目单页面的列表
     * @param context 上下文
     * @param hasProgram 是否有节目单
     */
    public static void startWithDomain(Domain info, ArrayList list, Context context, boolean hasProgram) {
        // These extras match the "data" branch of initData; the list is forwarded to
        // NoProgramFragment through dateList.
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("data", info);
        intent.putExtra("list", list);
        intent.putExtra("hasProgram", hasProgram);
        context.startActivity(intent);
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Registers all player callbacks under tag, so it must run after initView has added the
        // hashCode suffix.
        videoView.updateLayout();
        PlayerManager.getInstance(tag).setReferExpiredListener(this::onReferExpired);
        PlayerManager.getInstance(tag).setVideoSizeChangedListener(this::onVideoSizeChanged);

        PlayerManager.getInstance(tag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void pause() {
                // Mission timers only run for domains of type 0; pause, complete and player errors
                // stop them.
                if (domain.getTypes() == 0) {
                    MissionManager.getInstance(LiveActivity.this).stopTiming();
                }
                if (pendingKey != null) {
                    TrackHelper.setTrackChannel(pendingKey);
                }
            }

            @Override
            public void start() {
                if (domain.getTypes() == 0) {
                    MissionManager.getInstance(LiveActivity.this).startTiming();
                }
                // Without a pending key a new track key is built from the start time: now for free
                // preview, otherwise liveInfo's livestart converted from seconds to milliseconds
                // (1000 s becomes 1,000,000 ms).
                if (pendingKey == null) {
                    pendingKey = TrackHelper.getDomainTrackKey(LiveActivity.this, domain,
                            isFreePreview ? System.currentTimeMillis() : liveInfo.getLivestart() * 1000L,
                            "\u5176\u4ed6\u2eda", "other_pg");
                } else {
                    TrackHelper.setTrackTag(pendingKey);
                }
            }

            @Override
            public void complete() {
                if (domain.getTypes() == 0) {
                    MissionManager.getInstance(LiveActivity.this).stopTiming();
                }
                // Playback ending flushes the pending tracking key so it is not reported again
                // later.
                clearPendingKey();
            }
        });
        PlayerManager.getInstance(tag).setErrorListener(this::onPlayerError);
        PlayerManager.getInstance(tag).setCompleteListener(this::onPlayerComplete);

        // 初始化控制面板
        controlPanel = new LiveControlPanel(this, tag);
        LiveConfig.getInstance().isScreen();
        controlPanel.hideSpeed();
        controlPanel.setCallback(new AbsControlPanel.PanelCallback() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onProjection() {
                onPanelBack();
            }
        });

        // initView set setFullScreenLayout as the change-screen listener; this call sets
        // onChangeScreen on the same view.
        videoView.setName(tag);
        videoView.setControlPanel(controlPanel);
        videoView.setChangeScreenListener(this::onChangeScreen);
    }

    /**
     * 控制面板投屏回调，暂不处理
     */
    private void onPanelBack() {
    }

    /**
     * referer 过期回调
     */
    private void onReferExpired() {
        // Mode 2 makes the auth callback call restartPlayback and skip switchDate; loadState is
        // set after the call for the shared callback to read.
        loadAuthCode(domain.getId(), 2);
        loadState = 2;
    }

    /**
     * 清除全屏标志并恢复状态栏
     */
    private void setFullScreenLayout() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
    }

    /**
     * 触发播放追踪
     */
    private void clearPendingKey() {
        // Reports the key through setTrackUser and then nulls it, so repeated calls from stop,
        // error, destroy or restart report it only once.
        if (pendingKey != null) {
            TrackHelper.setTrackUser(pendingKey);
            pendingKey = null;
        }
    }

    /**
     * 开始播放视频直播播放
     */
    private void startPlayback() {
        // Rebuilds the player for liveInfo: after a reset it uses a CustomMediaPlayer with the
        // timeline URL when both isDirectPlay and isFreePreview are set, otherwise an ExoPlayer
        // with the plain URL (free) or the auth URL. In both paths the referer from the last auth
        // result is passed to the new player.
        clearPendingKey();
        if (liveInfo == null) {
            PlayerManager.getInstance(tag).release();
            return;
        }

        controlPanel.setTimeShift(isFreePreview);
        // Reset before installing a new media player so the previous stream is dropped first.
        PlayerManager.getInstance(tag).release();

        if (isDirectPlay && isFreePreview) {
            CustomMediaPlayer customPlayer = new CustomMediaPlayer(this, tag);
            customPlayer.setReffer(referer);
            PlayerManager.getInstance(tag).setMediaPlayer(customPlayer);

            // livestart is in seconds; the panel takes milliseconds as the origin of its timeline
            // progress.
            long startTime = liveInfo.getLivestart() * 1000L;
            controlPanel.showControls();
            controlPanel.setLiveOffset(startTime);

            if (ConnectorDataUtil.isLoggedIn(this)) {
                liveInfo.getUrl();
                liveInfo.getTimelineUrl();
            }

            // If PlayerManager already holds a VideoView, possibly a fullscreen one, that view
            // gets the new source; the layout view is used only when none exists.
            VideoView vv = PlayerManager.getInstance(tag).getCurrentVideoView();
            if (vv == null) {
                videoView.setUpWithTimeline(liveInfo.getUrl(), liveInfo.getTimelineUrl(), liveInfo.getTitle());
            } else {
                VideoView.WindowType windowType = vv.getWindowType();
                vv.setUpWithTimeline(liveInfo.getUrl(), liveInfo.getTimelineUrl(), liveInfo.getTitle());
                // The window type is read before setUpWithTimeline and set again afterwards so a
                // fullscreen view stays fullscreen across the source change.
                vv.setWindowType(windowType);
            }
        } else {
            ExoPlayer exoPlayer = new ExoPlayer(this, tag);
            exoPlayer.setReffer(referer);
            PlayerManager.getInstance(tag).setMediaPlayer(exoPlayer);

            if (isFreePreview) {
                controlPanel.hideControls();
            } else {
                // Non-free playback shows VOD-style controls on a 0 to 100 scale.
                controlPanel.setMax(100L);
                controlPanel.showControls();
            }

            VideoView vv = PlayerManager.getInstance(tag).getCurrentVideoView();
            if (vv == null) {
                videoView.setUp(isFreePreview ? liveInfo.getUrl() : liveInfo.getUrlAuth());
            } else {
                vv.setUp(isFreePreview ? liveInfo.getUrl() : liveInfo.getUrlAuth(), vv.getWindowType(), null);
            }
        }
    }

    /**
     * 更新视频尺寸
     *
     * @param max 横屏时是否将宽度减半
     */
    private void updateVideoSize(boolean max) {
        // Sizes the video to the screen width, or half of it in landscape when max is true,
        // keeping the aspect ratio: a 1920x1080 video on a 1080-wide portrait screen gets height
        // 1080*1080/1920 = 607 (integer division), and with max on a 2400x1080 landscape screen
        // the width becomes 1200 and the height 675.
        if (videoWidth <= 0 || videoHeight <= 0) return;

        int widthPixels = ScreenUtils.getScreenWidth(this);
        if (max && widthPixels > ScreenUtils.getScreenHeight(this)) {
            widthPixels /= 2;
        }
        int h = videoHeight * widthPixels / videoWidth;
        videoView.setVideoSize(widthPixels, h);
    }

    /**
     * 初始化
     */
    private void init() {
        if (domain != null) {
            try {
                // The domain's pull field is a JSON object whose "m3u8" entry is passed to every
                // fragment created afterwards; on a parse failure m3u8Url keeps its previous
                // value.
                JSONObject json = new JSONObject(domain.getPull());
                m3u8Url = json.getString("m3u8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 设置封面
            if (domain.getCover() == null) {
                // Without a cover a grey placeholder is shown; otherwise the back image, with
                // types 2 passed as a flag to showBackground.
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
            }
        }
        if (dateTable != null) {
            dateTable.setOnItemClickListener(this::onDateItemClick);
        }
    }

    /**
     * 请求对应频道信息
     *
     * @param spId 频道id
     */
    public final void requestDomain(String spId) {
        // Built once; every later requestDomain reuses it, and a successful result replaces domain
        // and runs loadData.
        if (domainLoader == null) {
            domainLoader = new DomainPresenter(this, this, new JsonCallback() {
                @Override
                public void finish() {
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onObject(Object data) {
                    Domain item = (Domain) data;
                    handleDomain(item);
                }

                private void handleDomain(Domain domain) {
                    LiveActivity.this.domain = domain;
                    LiveActivity.this.loadData();
                }
            });
        }
        domainLoader.loadDomain(spId);
    }

    /**
     * 切换日期对应的节目页
     */
    public final void switchDate() {
        // All fragments are hidden first, then one of four cases applies: a cached fragment is
        // shown, a cached Program gets a new fragment, a program request starts, or a
        // NoProgramFragment is built. commitNow applies each change at once, so fragmentMap and
        // the fragment manager agree before the next switch.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        String date = selectedDate;

        if (fragmentMap.containsKey(date) && fragmentMap.get(date) != null) {
            transaction.show(fragmentMap.get(date));
            transaction.commitNow();
        } else if (programMap.containsKey(date)) {
            Program program = programMap.get(selectedDate);
            Fragment f = createProgramFragment(program, selectedDate, selectedDate.equals(initialDate));
            fragmentMap.put(date, f);
            transaction.add(R.id.program_container, f);
            transaction.show(f);
            transaction.commitNow();
        } else if (hasProgram) {
            boolean isFirst = selectedDate.equals(initialDate);
            requestProgram(selectedDate, domain.getId(), isFirst);
            transaction.commitNow();
        } else {
            Fragment f = createNoProgramFragment();
            fragmentMap.put(date, f);
            transaction.add(R.id.program_container, f);
            transaction.show(f);
            transaction.commitNow();
        }
    }

    @Override
    public void initData() {
        // Three launch forms: an ACTION_VIEW deep link with id, date and index query parameters; a
        // "data" extra carrying the Domain itself; or an "id" extra. Only the first and third
        // fetch the Domain.
        Intent intent = getIntent();
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String id = uri.getQueryParameter("id");
                    initialDate = uri.getQueryParameter("date");
                    String indexStr = uri.getQueryParameter("index");
                    if (indexStr != null) {
                        // A malformed index falls back to -1, the same as no index.
                        index = NumberUtils.parseInt(indexStr, -1);
                    }
                    hasProgram = true;
                    requestDomain(id);
                }
            } else if (intent.hasExtra("data")) {
                domain = intent.getParcelableExtra("data");
                hasProgram = intent.getBooleanExtra("hasProgram", true);
                dateList = intent.getParcelableArrayListExtra("list");
            } else {
                String id = intent.getStringExtra("id");
                hasProgram = true;
                dateList = new ArrayList<>();
                requestDomain(id);
            }
        }

        // 初始化播放模式
        isDirectPlay = LiveConfig.getInstance().isInitialized();
        registerBackCallback();
        dateItems = new ArrayList<>();
        if (dateList == null) {
            dateList = new ArrayList<>();
        }
        if (initialDate == null) {
            // Today's date in the same format as DateItem request strings, so updateDateItems can
            // find it in the strip.
            initialDate = new TimeFormatter().format("yyyy-MM-dd");
        }
        if (hasProgram) {
            dateAdapter = new DateAdapter(this, dateItems);
            // dateTable comes from initView, so initView must have run before this.
            dateTable.setAdapter(dateAdapter);
            updateDateItems();
        } else {
            dateTable.setVisibility(View.GONE);
        }
        ScreenManager.getInstance().getScreenCallback();
        AppNavigator.attach(this);
        fragmentManager = getSupportFragmentManager();
        initPlayer();
    }

    /**
     * 更新日期table
     */
    public final void updateDateItems() {
        // Builds one DateItem per time-shift day, counting back from today, and selects the one
        // matching initialDate. Example: 3 days with initialDate yesterday gives [today,
        // yesterday, day before] with position 1; if initialDate is outside the range and no date
        // was selected before, the first item (today) is selected.
        if (!hasProgram || dateAdapter == null || domain == null) return;

        int position = 0;
        dateItems = new ArrayList<>();
        TimeFormatter timeFormatter = new TimeFormatter();

        for (int i = 0; i < domain.getTimeShiftDays(); i++) {
            DateItem item = new DateItem(
                    timeFormatter.getDayOfWeek(),
                    timeFormatter.getDay(),
                    timeFormatter.getMonth(),
                    timeFormatter.format("yyyy-MM-dd")
            );
            dateItems.add(item);
            if (item.getRequestString().equals(initialDate)) {
                selectedDate = initialDate;
                position = i;
            }
            timeFormatter.addDays(-1);
        }
        // One column per date keeps the whole strip on a single row.
        dateTable.setNumColumns(dateItems.size());
        dateAdapter.setData(dateItems, position);
        if (selectedDate == null) {
            selectedDate = dateItems.get(0).getRequestString();
        }
    }

    /**
     * 初始化节目列表监听器
     */
    public final void initProgramListener() {
        // Wires fragment events back into the activity: a new day appearing, a stream change, a
        // full refresh and the pending date for completion handling.
        programListener = new ProgramListFragment.ProgramListener() {
            @Override
            public void onDayChanged(boolean isFirst) {
                // Inserts today's date at the front when no fragment exists for it yet; otherwise
                // the existing fragment is just refreshed.
                if (domain != null) {
                    TimeFormatter timeFormatter = new TimeFormatter();
                    DateItem item = new DateItem(
                            timeFormatter.getDayOfWeek(),
                            timeFormatter.getDay(),
                            timeFormatter.getMonth(),
                            timeFormatter.format("yyyy-MM-dd")
                    );
                    if (!fragmentMap.containsKey(item.getRequestString())) {
                        dateItems.add(0, item);
                        // When the strip exceeds timeShiftDays the oldest date is dropped; if that
                        // was the day the current stream started, its replay has expired, so the
                        // new day is selected.
                        if (dateItems.size() > domain.getTimeShiftDays()) {
                            DateItem removeItem = dateItems.get(domain.getTimeShiftDays());
                            // The current stream's start, converted from seconds to milliseconds,
                            // is formatted like the request strings so the two can be compared.
                            String dateStr = liveInfo == null ? null : new TimeFormatter(liveInfo.getLivestart() * 1000L).format("yyyy-MM-dd");
                            if (removeItem.getRequestString().equals(dateStr)) {
                                ToastUtil.show("当前回放已过期");
                                isFirst = true;
                            }
                            // The boxed day count is unboxed so remove takes an index rather than
                            // looking for an equal object.
                            dateItems.remove(domain.getTimeShiftDays().intValue());
                        }
                        // Without a forced switch the selection moves one place along so the same
                        // date stays selected: with 7 days and index 2 selected, the new index is
                        // 3.
                        dateAdapter.setData(dateItems, isFirst ? 0 : dateAdapter.getSelected() + 1);
                        if (isFirst) {
                            selectedDate = item.getRequestString();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            hideAllFragments(transaction);
                            transaction.commitNow();
                        }
                        requestProgram(item.getRequestString(), domain.getId(), isFirst);
                    } else {
                        Fragment fragment = fragmentMap.get(item.getRequestString());
                        if (fragment instanceof ProgramListFragment) {
                            ((ProgramListFragment) fragment).reload();
                        }
                    }
                }
            }

            @Override
            public void onPlay(TimelineStream info, boolean isFree, boolean isLive) {
                LiveActivity.this.onLiveChanged(info, isFree);
            }

            @Override
            public void onRefresh() {
                LiveActivity.this.refreshProgramLists();
            }

            @Override
            public void onPlayRequest(TimelineStream info, boolean isFree, String dateKey, int idx, int total, boolean isLive) {
                // Only the date key is kept; onPlayerComplete uses it to refresh that fragment's
                // playing state.
                pendingDateKey = dateKey;
            }
        };
    }

    /**
     * 异步请求获取对应日期的节目列表
     *
     * @param date        日期
     * @param domainId    频道id
     * @param isFirstDate 是否是默认日期
     */
    public final void requestProgram(String date, String domainId, boolean isFirstDate) {
        // Fetched on the IO scheduler, handled on the main thread and disposed with the activity
        // lifecycle, so no result arrives after destroy.
        LiveApi api = ApiClient.getInstance(this).getRetrofit().create(LiveApi.class);
        api.getNewPrograms(date, domainId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    private void handleResult(Result result) {
                        // Only code 200 is handled; other codes leave the date without a fragment,
                        // so a later switchDate to it requests it again.
                        if (result.getCode() == 200) {
                            List<Program> list = (List<Program>) result.getData();
                            Program program;
                            // Only the first Program in the list is used; an empty list becomes a
                            // Program with empty lists and an empty day, so the fragment gets
                            // non-null fields.
                            if (!list.isEmpty()) {
                                program = list.get(0);
                            } else {
                                //空列表
                                program = new Program();
                                program.setTime(new ArrayList<>());
                                program.setName(new ArrayList<>());
                                program.setDay("");
                                program.setEndTimeStamp(new ArrayList<>());
                                program.setStartTimeStamp(new ArrayList<>());
                                program.setPullDomain(new ArrayList<>());
                            }
                            programMap.put(date, program);
                            Fragment f = createProgramFragment(program, date, isFirstDate);
                            Fragment oldFragment = fragmentMap.put(date, f);
                            if (!fragmentManager.isDestroyed()) {
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                if (oldFragment != null) {
                                    transaction.remove(oldFragment);
                                }
                                transaction.add(R.id.program_container, f);
                                // The user may have picked another date while this request ran, so
                                // the fragment is added hidden unless its date is still selected.
                                if (selectedDate.equals(date)) {
                                    transaction.show(f);
                                } else {
                                    transaction.hide(f);
                                }
                                // Checked again just before committing, since committing on a
                                // destroyed fragment manager is not allowed.
                                if (!fragmentManager.isDestroyed()) {
                                    transaction.commitNow();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void lockPortrait() {
        // Both the layout view and any fullscreen view follow the sensor; the orientation is then
        // locked to sensor landscape when fullscreen and portrait otherwise, and the video is
        // sized at half width in landscape.
        videoView.setReqOrientation(true);
        VideoView vv = PlayerManager.getInstance(tag).getCurrentVideoView();
        if (vv != null) {
            vv.setReqOrientation(true);
            if (vv.getWindowType() == VideoView.WindowType.FULLSCREEN) {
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

    /**
     * 初始化无节目列表监听器
     */
    public final void initNoProgramListener() {
        // Forwards NoProgramFragment events to stopVideo, onNoProgramRetry and onDomainChanged.
        noProgramListener = new NoProgramFragment.NoProgramListener() {
            @Override
            public void onStopPlay() {
                stopVideo();
            }

            @Override
            public void onResumePlay() {
                onNoProgramRetry();
            }

            @Override
            public void onDomainSwitch(TimelineStream info, boolean isFree, Domain newDomain) {
                onDomainChanged(info, isFree, newDomain);
            }
        };
    }

    /**
     * 日期点击事件
     *
     * @param parent All AdapterViews
     * @param view   The view within the AdapterView that was clicked (this
     *               will be a view provided by the adapter)
     * @param id     The row id of the item that was clicked.
     */
    public final void onDateItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dateItems, the same list given to the adapter by updateDateItems or
        // onDatePrepended.
        selectedDate = dateItems.get(position).getRequestString();
        dateAdapter.setSelected(position);
        switchDate();
    }

    /**
     * 视频尺寸变化回调
     */
    public final void onVideoSizeChanged(int width, int height) {
        // Stores the new stream dimensions and resizes at full screen width.
        videoWidth = width;
        videoHeight = height;
        updateVideoSize(false);
    }

    @Override
    public void unlockOrientation() {
        // Gives orientation back to the full sensor, removes the orientation listener and sizes
        // the video at full width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        VideoView vv = PlayerManager.getInstance(tag).getCurrentVideoView();
        if (vv != null) {
            vv.setReqOrientation(false);
        }
        videoView.setReqOrientation(false);
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(null);
        updateVideoSize(false);
    }

    /**
     * 播放器错误回调
     */
    public final void onPlayerError() {
        // Mirrors pause and complete: stops the mission timer for type 0 domains and flushes the
        // tracking key.
        if (domain.getTypes() == 0) {
            MissionManager.getInstance(this).stopTiming();
        }
        clearPendingKey();
    }

    /**
     * 播放完成回调
     */
    public final void onPlayerComplete() {
        // Only the fragment for the last pending date is told to refresh its playing state; with
        // no pending date nothing happens.
        if (pendingDateKey != null) {
            Fragment f = fragmentMap.get(pendingDateKey);
            if (f instanceof ProgramListFragment) {
                ((ProgramListFragment) f).reload();
            }
        }
    }

    /**
     * 切换屏幕回调
     */
    public final void onChangeScreen() {
        // Restores the normal window layout and transparent status bar, then relayouts the video
        // view for the new screen mode.
        WindowUtils.setScreenWindowLayout(getWindow());
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        videoView.updateLayout();
    }

    /**
     * 创建节目列表 Fragment
     *
     * @param program      节目数据
     * @param date         日期
     * @param isFirstLoad  是否首次加载
     */
    public final Fragment createProgramFragment(Program program, String date, boolean isFirstLoad) {
        // The listener is created on first use and shared by all program fragments.
        if (programListener == null) {
            initProgramListener();
        }
        ProgramListFragment fragment = new ProgramListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("program", program);
        bundle.putString("date", date);
        bundle.putBoolean("first", isFirstLoad);
        // URL and auth are copied as they are at creation time, so a fragment built before the
        // auth callback receives a null auth.
        bundle.putString("url", m3u8Url);
        bundle.putString("auth", auth);
        // Only the initial date's fragment receives the deep-link index; other dates fall back to
        // the fragment's own default.
        if (date.equals(initialDate)) {
            bundle.putInt("index", index);
        }
        fragment.setArguments(bundle);
        fragment.setProgramListener(programListener);
        return fragment;
    }

    /**
     * 创建无节目单 Fragment
     */
    public final Fragment createNoProgramFragment() {
        // The fragment gets the whole dateList plus the current URL, domain id and auth; domain
        // must be non-null here.
        if (noProgramListener == null) {
            initNoProgramListener();
        }
        NoProgramFragment fragment = new NoProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", (ArrayList<Parcelable>) dateList);
        bundle.putString("url", m3u8Url);
        bundle.putString("domainId", domain.getId());
        bundle.putString("auth", auth);
        fragment.setArguments(bundle);
        fragment.setNoProgramListener(noProgramListener);
        return fragment;
    }

    /**
     * 停止视频播放
     */
    public void stopVideo() {
        // Only stops the layout view, not a separate fullscreen view held by PlayerManager.
        if (videoView != null) {
            videoView.stop();
        }
    }

    /**
     * 刷新 referer 后重启播放
     */
    public void restartPlayback() {
        // Called after a referer refresh succeeds, so the retry budget starts over. If the current
        // player already has a data source it is cleared and set up again with the same stream,
        // given the new referer and resumed; otherwise playback is rebuilt from scratch by
        // startPlayback.
        retryCount = 0;
        MediaPlayerBase base = PlayerManager.getInstance(tag).getMediaPlayer();
        VideoView vv = PlayerManager.getInstance(tag).getCurrentVideoView();
        if (vv != null) {
            vv.stop();
        } else {
            videoView.stop();
        }
        if (base != null && base.getDataSource() != null) {
            PlayerManager.getInstance(tag).stop();
            if (isDirectPlay && isFreePreview) {
                if (vv == null) {
                    videoView.setUpWithTimeline(liveInfo.getUrl(), liveInfo.getTimelineUrl(), liveInfo.getTitle());
                } else {
                    VideoView.WindowType windowType = vv.getWindowType();
                    vv.setUpWithTimeline(liveInfo.getUrl(), liveInfo.getTimelineUrl(), liveInfo.getTitle());
                    vv.setWindowType(windowType);
                }
            } else {
                if (vv == null) {
                    videoView.setUp(isFreePreview ? liveInfo.getUrl() : liveInfo.getUrlAuth());
                } else {
                    // The current view keeps its window type and its data object across the
                    // reload.
                    vv.setUp(isFreePreview ? liveInfo.getUrl() : liveInfo.getUrlAuth(), vv.getWindowType(), vv.getData());
                }
            }
            base.setReffer(referer);
            seekTo(-1);
        } else {
            startPlayback();
        }
    }

    @Override
    public void onStatusBarHeight(int top) {
        // Top inset padding keeps the page content clear of the status bar or cutout.
        pageOut.setPadding(0, top, 0, 0);
    }

    /**
     * 刷新所有节目列表
     */
    public void refreshProgramLists() {
        // Every program-list fragment reloads with index -1, so none is sent to a program index.
        for (Map.Entry<String, Fragment> entry : fragmentMap.entrySet()) {
            Fragment f = entry.getValue();
            if (f instanceof ProgramListFragment) {
                ((ProgramListFragment) f).setPlayingIndex(-1);
            }
        }
    }

    /**
     * 频道切换回调
     *
     * @param info      直播流信息
     * @param isFree 是否是免费
     */
    public void onLiveChanged(TimelineStream info, boolean isFree) {
        // With a null stream startPlayback only resets the player and no resume is issued.
        liveInfo = info;
        isFreePreview = isFree;
        startPlayback();
        if (info != null) {
            seekTo(-1);
        }
    }

    /**
     * 频道域名变更回调
     *
     * @param info      新的直播流信息
     * @param isFree 是否是免费
     * @param newDomain 新域名数据
     */
    public void onDomainChanged(TimelineStream info, boolean isFree, Domain newDomain) {
        // A null newDomain with a known referer keeps the current auth and restarts directly;
        // otherwise the new domain becomes current, its cover is shown, and a mode-1 auth request
        // starts playback once the key arrives.
        if (videoView == null) return;

        liveInfo = info;
        isFreePreview = isFree;
        if (newDomain == null && referer != null) {
            startPlayback();
            seekTo(-1);
        } else {
            if (newDomain == null) {
                newDomain = domain;
            }
            LiveActivity.this.domain = newDomain;
            if (newDomain.getCover() == null) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.loadCover(newDomain.getBack(), newDomain.getTypes() == 2);
            }
            loadAuthCode(newDomain.getId(), 1);
            loadState = 1;
        }
    }

    /**
     * 回到直播
     */
    public void onNoProgramRetry() {
        // seekTo(-1) resumes rather than seeking, which returns playback to live.
        if (videoView != null) {
            seekTo(-1);
        }
    }

    /**
     * 定位播放进度
     *
     * @param position 时间戳
     */
    public void seekTo(long position) {
        // 优先使用当前 VideoView，没有时使用主 VideoView
        VideoView vv = PlayerManager.getInstance(tag).getCurrentVideoView();
        // Prefers the VideoView PlayerManager holds, so a fullscreen view is the one acted on; a
        // position of 0 or less means resume, which is why callers pass -1.
        if (vv == null) {
            if (position > 0) {
                videoView.seekTo(position);
            } else {
                videoView.resume();
            }
        } else {
            if (position > 0) {
                vv.seekTo(position);
            } else {
                vv.resume();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void loadData() {
        // Returns while domain is null; requestDomain calls this again once the Domain arrives.
        // Order matters: dates first so selectedDate is set before the auth callback's switchDate,
        // then the mode-0 auth request, then cover and click setup.
        if (domain == null) return;
        updateDateItems();
        loadAuthCode(domain.getId(), 0);
        loadState = 0;
        init();
    }

    @Override
    public void initView() {
        NotifyManager.getInstance(this).stop();
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // On Android P and later the layout extends into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            CutoutCompat.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_live);
        videoView = findViewById(R.id.player);
        dateTable = findViewById(R.id.date_table);
        pageOut = findViewById(R.id.page_out);
        // Must run before any PlayerManager.getInstance(tag) call, as initPlayer registers every listener
        // under this key.
        tag = tag + hashCode();
        videoView.setChangeScreenListener(this::setFullScreenLayout);
    }

    @Override
    public void onDestroy() {
        // The player is released before the pending tracking key is flushed and the activity is
        // torn down.
        PlayerManager.release(tag, this);
        clearPendingKey();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // PlayerManager gets the first chance to consume back, before the default key
            // handling.
            if (PlayerManager.getInstance(tag).handleBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, but loadData does not read it, so this
        // only reloads the current domain.
        setIntent(intent);
        fragmentManager = getSupportFragmentManager();
        loadData();
    }

    @Override
    public void onPause() {
        // Playback is paused unless the domain is type 2 and the audio player is off; when the
        // muted flag is set and the activity is not finishing, the current position is saved for
        // onResume.
        if (LiveConfig.getInstance().isAudioPlayer() || domain == null || domain.getTypes() != 2) {
            PlayerManager.getInstance(tag).pause();
        }
        if (AppFlags.isMuted && !isFinishing()) {
            if (liveInfo != null) {
                String url = isFreePreview ? liveInfo.getUrl() : liveInfo.getUrlAuth();
                long progress = PlayerManager.getInstance(tag).getCurrentPositionWhenPlaying();
                AppNavigator.savePlayState(this, url, progress, null);
            }
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // When returning, the window layout matching the current view's window type is restored,
        // and a paused player is resumed.
        VideoView vv = PlayerManager.getInstance(tag).getCurrentVideoView();
        if (vv != null) {
            if (vv.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                WindowUtils.setFullScreenWindowLayout(getWindow());
            } else {
                WindowUtils.setScreenWindowLayout(getWindow());
                StatusBarUtil.setTranslucent(this);
                StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
            }
            if (PlayerManager.getInstance(tag).getPlayerState() == PlayerManager.PlayerState.PAUSED) {
                vv.resume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved position is used once and cleared; a position of 0 or less is not sought, but
        // the player is still resumed.
        if (AppFlags.isMuted) {
            long progress = AppNavigator.getSavedPosition(this);
            AppNavigator.clearSavedPosition(this);
            if (progress > 0) {
                PlayerManager.getInstance(tag).seekTo(progress);
            }
            PlayerManager.getInstance(tag).resume();
        }
    }

    @Override
    public void onStop() {
        // Same pause rule as onPause, applied again when the activity stops.
        if (LiveConfig.getInstance().isAudioPlayer() || domain == null || domain.getTypes() != 2) {
            PlayerManager.getInstance(tag).pause();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 隐藏所有 Fragment
     *
     * @param transaction FragmentTransaction
     */
    public final void hideAllFragments(FragmentTransaction transaction) {
        // Entries with a null fragment are skipped; this only adds hide operations to the caller's
        // transaction and commits nothing.
        for (String key : fragmentMap.keySet()) {
            Fragment fragment = fragmentMap.get(key);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }
}

/*
 * Shows a broadcast's program screen. The flow begins with the broadcast id from the params JSON.
 * It fetches the domain list, picks a domain and parses that domain's m3u8 pull URL. It then
 * builds one date per time-shift day back from today and requests an auth code. That request's
 * finish always calls showDate. Program lists are ProgramListFragment children cached per date in
 * fragmentsByDate, with their raw Program data in programsByDate. reloadDomains empties both
 * caches before every auth load, so later fragments are built with the current URL and auth code.
 * A single lazily built listener, shared by all lists, handles day rollover, playback into a
 * floating window and index resets.
 */
package com.selveno.bdlive.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import json.GsonHolder;
import crypto.AuthUtils;
import util.SignUtils;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Check;
import com.selveno.bdlive.entity.DateItem;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.view.LiveBroadcastCoverView;
import com.selveno.bdlive.view.ProgramScrollView;
import com.selveno.bdviews.function.PermissionFirstView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.live.LiveApi;

import app.stream.TimelineStream;

import mainthread.MainSchedulers;

import background.IoSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import model.TypedIdItem;

import navigation.AppNavigator;

import network.ApiClient;
import network.ApiObserver;

import reactive.AutoDisposeConverters;

import adapter.DateAdapter;

import time.TimeFormatter;

import app.toast.ToastUtil;

import live.LiveConfig;

import app.player.WindowUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Implements OnRefreshListener so the refresh layout hands pull-to-refresh to onRefresh.
 */
public class BroadCastFragment extends PageFragment implements OnRefreshListener {

    /**
     * Stays null until loadDomains succeeds with a non-empty list. While it is null, onResume
     * keeps trying to load, and initDates, reloadDomains and onDayChanged return early.
     */
    public Domain domain; // 初始为空的Domain

    /**
     * Taken from the "m3u8" key of the current domain's pull JSON. It is copied into each new
     * program fragment's arguments as "url".
     */
    public String m3u8Url;
    /**
     * Set only when both the pull key and the refer value decrypt to non-null. Fragments receive
     * it as "auth" when they are created, so a fragment keeps the value it was built with.
     */
    public String authCode;
    /**
     * Read from the "broadcast" key of the params JSON; while null, loadDomains does nothing.
     */
    public String broadcastId; // 存储广播ID
    public FragmentManager childFragmentManager; // 用于管理子Fragment
    /**
     * Keyed by the date request string ("yyyy-MM-dd"). Every fragment here has also been added to
     * the child manager, and reloadDomains removes them from both together.
     */
    public final Map<String, Fragment> fragmentsByDate = new HashMap<>(); // 按日期缓存Fragment
    /**
     * Lets showDate rebuild a date's fragment from earlier data without another request.
     */
    public final Map<String, Program> programsByDate = new HashMap<>(); // 按日期存储节目数据
    public CustomSmartRefreshLayout refreshLayout;
    public LiveBroadcastCoverView coverView;
    public ProgramScrollView programScrollView;
    public GridView dateGrid;
    /**
     * Index 0 is today, followed by each earlier day. initDates replaces the whole list, and
     * onDayChanged edits it in place.
     */
    public List<DateItem> dateItems;

    public DateAdapter dateAdapter;
    public TimelineStream streamInfo;
    public PermissionFirstView permissionFirstView;
    /**
     * Request string of the date whose list should be visible. It is set by initDates, by date
     * clicks and by day rollover when there is new content.
     */
    public String selectedDate; // 保存当前选择的日期

    /**
     * retryAuth allows further auth requests only while this is below 2.
     */
    public int retryCount = 0; // 重试计数

    /**
     * Created on first use by newProgramFragment and shared by every program list fragment.
     */
    public ProgramListFragment.ProgramListener programListener; // 节目列表监听器

    public static BroadCastFragment newInstance(Bundle bundle) {
        BroadCastFragment fragment = new BroadCastFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void stopRefresh() {
        // Null check covers calls made before initView has bound the layout.
        if (refreshLayout != null) refreshLayout.finishRefresh();
    }

    @Override
    public void reloadData() {
        // Rebuilds the date row and resets the selection to the newest day. It then clears the
        // caches and reloads auth for the current domain, and finally refetches the domain list.
        // On success that fetch runs initDates and reloadDomains again.
        initDates();
        dateAdapter.setData(dateItems, 0);
        dateAdapter.notifyDataSetChanged();
        reloadDomains(false); // 重新获取鉴权码
        loadDomains(); // 加载domains
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(TypedIdItem event) {
        // Events can arrive before initView has run, hence the null check; the scroll view decides
        // what to mark as playing.
        if (programScrollView != null) {
            programScrollView.onPlayingEvent(event);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_broadcast;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        // params is expected to be a JSON string. Any parse failure or missing key leaves
        // broadcastId null, which disables loading.
        super.initParams(savedInstanceState);

        // 从参数中获取广播ID
        if (params != null) {
            try {
                JSONObject json = new JSONObject(params);
                broadcastId = json.getString("broadcast");
            } catch (Exception ignored) {

            }
        }

        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initListener() {}

    @Override
    public void initData() {
        super.initData();
        // Resetting to null makes onResume fetch the domain list on its next run.
        domain = null;
        childFragmentManager = getChildFragmentManager(); // 初始化子Fragment管理器

        // 初始化权限提示View
        permissionFirstView.setMessage("请开启悬浮窗权限，以在退出页面后使用悬浮窗继续播放");
        // Opens the system overlay settings. onResume re-checks the permission when the user comes
        // back.
        permissionFirstView.setOnConfirmClickListener(this::requestOverlayPermission);

        // 初始化ProgramScrollView监听器
        programScrollView.setListener(this::switchDomain);

        // 初始化刷新布局
        refreshLayout.setOnRefreshListener(this);

        // 初始化日期表格适配器
        dateAdapter = new DateAdapter(activity, dateItems);
        // The adapter may start with a null list, because dateItems is filled only once a domain
        // is known.
        dateGrid.setAdapter(dateAdapter);
        dateGrid.setOnItemClickListener(this::onDateClicked); // 设置日期点击监听
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in initParams, so no events reach a
        // destroyed fragment.
        super.onDestroy();

        // 取消注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkOverlayPermission runs first and always updates the prompt's visibility. Domains
        // load only with the permission granted and no domain chosen yet, so granting it in
        // settings and returning triggers the first load.
        if (checkOverlayPermission() && domain == null) {
            loadDomains();
        }
    }

    /**
     * 处理日期点击事件
     * @param parent      点击事件发生的AdapterView。
     * @param view        实际被点击的视图。
     * @param position    当前点击项在数据集中的位置
     * @param id          当前点击项的行ID
     */
    public final void onDateClicked(AdapterView<?> parent, View view, int position, long id) {
        // The position maps to the request string of the same index in dateItems. showDate(true)
        // marks the load as a user action.
        selectedDate = dateItems.get(position).getRequestString();
        dateAdapter.setSelected(position);
        showDate(true);
    }

    @Override
    public void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        coverView = rootView.findViewById(R.id.broadcast_cover);
        programScrollView = rootView.findViewById(R.id.program_scroll);
        dateGrid = rootView.findViewById(R.id.date_table);
        permissionFirstView = rootView.findViewById(R.id.permission_first_view);
    }

    /**
     * 加载节目域名。
     */
    public void loadDomains() {
        // Without a broadcast id there is nothing to request.
        if (broadcastId == null) {
            return;
        }

        // 发起API请求获取域名列表
        ApiClient.getInstance(activity).getRetrofit()
                .create(LiveApi.class)
                .getGroupDomains(broadcastId, 1)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters
                        .autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result>(activity) {
                    @Override
                    public void onFinish() {
                        // Ends the pull-to-refresh animation once the domain request finishes.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Result result) {
                        // Any other result code leaves the current domain, dates and caches
                        // untouched.
                        if (result.getCode() == 200) {
                            List<Domain> domains = (List<Domain>) result.getData();
                            coverView.setData(domains);

                            // Keeps the previously chosen domain across reloads. For example, with
                            // the current id "b" and the list [a, b, c], index becomes 1. An id
                            // that is not found leaves index 0, so the first domain is taken.
                            int index = 0;
                            if (domain != null) {
                                for (int i = 0; i < domains.size(); ++i) {
                                    if (domain.getId().equals(domains.get(i).getId())) {
                                        index = i;
                                    }
                                }
                            }
                            programScrollView.setPrograms(domains, index);

                            // 设置默认域名
                            if (!domains.isEmpty()) {
                                domain = domains.get(index);
                                coverView.setCurrent(domain);
                            }

                            // 解析拉流URL
                            try {
                                // Any parse failure returns here, so neither dates nor auth load
                                // for this domain.
                                JSONObject json = new JSONObject(domain.getPull());
                                m3u8Url = json.getString("m3u8");
                            } catch (Exception ignored) {
                                return;
                            }

                            // 初始化日期并重新获取鉴权码
                            initDates();
                            reloadDomains(false);
                        }
                    }
                });
    }

    /**
     * 加载节目时间表。
     *
     * @param date        要加载的日期。
     * @param domain      节目所在的域。
     * @param current     是否为当前日期。
     * @param forceUpdate 是否从用户操作加载数据
     */
    public final void loadProgram(String date, String domain, boolean current, boolean forceUpdate) {
        // Requests the day's programs for one domain id; only the first returned Program is used.
        ApiClient.getInstance(activity).getRetrofit()
                .create(LiveApi.class)
                .getNewPrograms(date, domain)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters
                        .autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result>(activity) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            List<Program> programs = (List<Program>) result.getData();
                            Program program;
                            if (!programs.isEmpty()) {
                                program = programs.get(0);
                            } else {
                                // An empty result becomes a Program with empty lists and an empty
                                // day, so the fragment always receives non-null lists.
                                program = new Program();
                                program.setTime(new ArrayList<>());
                                program.setName(new ArrayList<>());
                                program.setDay("");
                                program.setEndTimeStamp(new ArrayList<>());
                                program.setStartTimeStamp(new ArrayList<>());
                                program.setPullDomain(new ArrayList<>());
                            }

                            // 存储节目数据
                            programsByDate.put(date, program);
                            // 创建Fragment并缓存
                            Fragment newFragment = newProgramFragment(program, date, current, forceUpdate);
                            // put returns the fragment previously cached for this date. It is
                            // removed in the same transaction, so the container never holds two
                            // lists for one day.
                            Fragment oldFragment = fragmentsByDate.put(date, newFragment);

                            // The response arrives asynchronously. Once the child manager is
                            // destroyed the UI step is skipped, though both caches are already
                            // updated.
                            if (!childFragmentManager.isDestroyed()) { // 检查FragmentManager是否已被销毁
                                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                                if (oldFragment != null) {
                                    transaction.remove(oldFragment);
                                }
                                transaction.add(R.id.program_container, newFragment);

                                // 设置显示或隐藏状态
                                if (selectedDate.equals(date)) {
                                    transaction.show(newFragment);
                                } else {
                                    transaction.hide(newFragment);
                                }

                                if (!childFragmentManager.isDestroyed()) {
                                    // commitNow applies the add at once, so a later showDate
                                    // transaction sees this fragment attached.
                                    transaction.commitNow();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 切换域名。
     *
     * @param domain 要切换到的域名。
     */
    public final void switchDomain(Domain domain) {
        // Reselecting the same domain id does nothing. The current domain must already be set for
        // the comparison.
        if (!Objects.equals(this.domain.getId(), domain.getId())) {
            this.domain = domain;
            coverView.setCurrent(domain);

            // 解析新的拉流URL
            try {
                // A parse failure returns after the domain and cover have already changed, without
                // rebuilding dates or loading auth.
                JSONObject json = new JSONObject(domain.getPull());
                m3u8Url = json.getString("m3u8");
            } catch (JSONException e) {
                return;
            }

            initDates();
            // Passes true so the list shown after auth counts as a user action.
            reloadDomains(true);
        }
    }

    /**
     * 显示日期的节目表。
     *
     * @param forceUpdate 是否进行用户操作更新数据
     */
    public final void showDate(boolean forceUpdate) {

        // All cached lists are hidden first so that only the selected date's list ends up visible.
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        hideAllPrograms(transaction);

        String date = selectedDate;

        // 是否有Fragment缓存且不为空
        if (fragmentsByDate.containsKey(date)) {
            // Case one: a cached fragment is simply shown again, keeping its original url and auth
            // arguments.
            Fragment fragment = fragmentsByDate.get(date);
            if (fragment != null) {
                transaction.show(fragment);
                transaction.commitNow();
                return;
            }
        }

        // Today's date decides the "first" flag, which marks the list for the current day.
        String currentDate = new TimeFormatter().format("yyyy-MM-dd");

        // 是否有节目数据缓存
        if (programsByDate.containsKey(date)) {
            // Case two: cached program data is turned into a new fragment without a network
            // request.
            Program program = programsByDate.get(selectedDate);
            Fragment newFragment = newProgramFragment(program, selectedDate, selectedDate.equals(currentDate), forceUpdate);
            fragmentsByDate.put(date, newFragment);
            transaction.add(R.id.program_container, newFragment);
            transaction.show(newFragment);
            transaction.commitNow();
            return;
        }

        // Case three: the hide is committed now, and loadProgram adds and shows the list when data
        // arrives. This path needs a non-null domain.
        transaction.commitNow();
        loadProgram(selectedDate, domain.getId(), selectedDate.equals(currentDate), forceUpdate);
    }

    /**
     * 检查悬浮窗权限。
     * @return 是否具有悬浮窗权限。如果没有权限，则显示权限提示视图。
     */
    public final boolean checkOverlayPermission() {
        // Settings.canDrawOverlays reports whether this app may draw over other apps. The prompt
        // view is shown or hidden to match the result.
        if (!Settings.canDrawOverlays(activity)) {
            // 权限未开启，显示提示视图
            permissionFirstView.setVisibility(View.VISIBLE);
            return false;
        } else {
            // 权限已开启，隐藏提示视图
            permissionFirstView.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * 初始化日期表。
     * 从今天开始，逐天往前推，生成指定数量的日期项。
     */
    private void initDates() {
        // The day count comes from the domain, so dates cannot be built before one is chosen.
        if (domain == null) {
            return;
        }

        dateItems = new ArrayList<>(); // 初始化日期列表
        TimeFormatter calendar = new TimeFormatter(); // 获取当前日期

        // 生成从今往前的日期项
        for (int i = 0; i < domain.getTimeShiftDays(); ++i) {
            DateItem item = new DateItem(
                    calendar.getDayOfWeek(),
                    calendar.getDay(),
                    calendar.getMonth(),
                    calendar.format("yyyy-MM-dd")
            );
            dateItems.add(item);

            calendar.addDays(-1); // 向前推一天
        }

        // One column per day keeps every date in a single row.
        dateGrid.setNumColumns(dateItems.size()); // 设置表格列数
        dateAdapter.setData(dateItems, 0); // 更新适配器数据
        // Each rebuild resets the selection to the newest day, matching adapter position 0.
        selectedDate = dateItems.get(0).getRequestString(); // 默认选择第一个日期
    }

    /**
     * 请求悬浮窗权限。
     */
    private void requestOverlayPermission() {
        openOverlaySettings(activity);
    }

    private void openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // A "package:" URI opens the overlay permission page for this app rather than the general
        // list.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * 清空节目缓存并重新获取鉴权码。
     * @param forceUpdate 是否强制更新数据
     */
    public final void reloadDomains(boolean forceUpdate) {
        // With no domain there is no id to request auth for.
        if (domain == null) {
            return;
        }
        // 清空现有数据，缓存的节目Fragment也从子Fragment管理器中移除
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Removes every cached fragment synchronously before the maps are cleared. Otherwise they
        // would stay in the container without a cache entry pointing to them.
        for (Fragment fragment : fragmentsByDate.values()) {
            transaction.remove(fragment);
        }
        transaction.commitNow();
        fragmentsByDate.clear();
        programsByDate.clear();
        // The auth request's finish calls showDate. Because both caches are now empty, that
        // rebuilds the selected list from the network with the new auth code.
        loadAuthCode(domain.getId(), forceUpdate);
    }

    public final void retryAuth(String domainId, boolean forceUpdate) {
        // With retryCount at 0 or 1 another request is made, so a run of failures ends in the
        // toast on the third. Each attempt's onFinish still calls showDate.
        if (retryCount < 2) {
            loadAuthCode(domainId, forceUpdate);
            ++retryCount;
        } else {
            ToastUtil.show("获取鉴权码失败");
        }
    }

    /**
     * 加载鉴权码
     * @param domainId 域名ID
     * @param forceUpdate 是否强制更新
     */
    public final void loadAuthCode(String domainId, boolean forceUpdate) {
        // 发起API请求获取鉴权码
        ApiClient.getInstance(activity).getRetrofit()
                .create(LiveApi.class)
                .getOauthToken(domainId, LiveConfig.getInstance().getAuthVersion(), SignUtils.sign(domainId))
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters
                        .autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result>(activity) {
                    @Override
                    public void onFinish() {
                        // Runs after every auth attempt, successful or not, so the selected date's
                        // list is requested either way.
                        showDate(forceUpdate);
                    }

                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            // The data is a JSON string parsed into Check; a null parse counts as
                            // a failure and triggers a retry.
                            Check check = GsonHolder.getInstance().getGson().fromJson((String) result.getData(), Check.class);
                            if (check == null) {
                                retryAuth(domainId, forceUpdate);
                                return;
                            }
                            // Both values are decrypted with the configured auth version. The
                            // refer value only has to decrypt successfully and is not stored.
                            String key = AuthUtils.decrypt(check.getPullKey(), LiveConfig.getInstance().getAuthVersion());
                            String refer = AuthUtils.decrypt(check.getRefer(), LiveConfig.getInstance().getAuthVersion());
                            if (key == null || refer == null) {
                                retryAuth(domainId, forceUpdate);
                                return;
                            }
                            authCode = key;
                            // Gives the new key to the stream that is currently playing, if onPlay
                            // has delivered one.
                            if (streamInfo != null) {
                                streamInfo.setKey(key);
                            }
                        } else {
                            retryAuth(domainId, forceUpdate);
                        }
                    }
                });
    }

    /**
     * 创建新的节目Fragment实例。
     * @param program 节目数据
     * @param date 日期
     * @param isCurrentDate 是否为当前日期
     * @param fromUser 是否从用户操作加载数据
     * @return 新创建的Fragment实例
     */
    public final Fragment newProgramFragment(Program program, String date, boolean isCurrentDate, boolean fromUser) {
        // The listener is created on first use so that all program fragments share one instance.
        if (programListener == null) {
            initProgramListener();
        }

        ProgramListFragment fragment = new ProgramListFragment();
        Bundle bundle = new Bundle();
        // The arguments hold a snapshot of m3u8Url and authCode as they are at this moment; later
        // changes need a new fragment.
        bundle.putSerializable("program", program);
        bundle.putString("date", date);
        // "first" is true only for today's list.
        bundle.putBoolean("first", isCurrentDate);
        bundle.putString("url", m3u8Url);
        bundle.putString("auth", authCode);
        bundle.putBoolean("fromUser", fromUser);
        fragment.setArguments(bundle);
        fragment.setProgramListener(programListener);
        fragment.setListener(scrollListener);
        fragment.setInMain(isInMain());
        return fragment;
    }

    /**
     * 初始化节目监听器。
     * 处理播放、更新等事件。
     */
    private void initProgramListener() {
        programListener = new ProgramListFragment.ProgramListener() {
            @Override
            public void onDayChanged(boolean hasNew) {
                // Day rollover needs the domain's time-shift day count.
                if (domain == null) {
                    return;
                }

                TimeFormatter today = new TimeFormatter();
                DateItem current = new DateItem(
                        today.getDayOfWeek(),
                        today.getDay(),
                        today.getMonth(),
                        today.format("yyyy-MM-dd")
                );
                List<DateItem> items = dateItems;

                // 判断当前日期是否已经存在
                if (!fragmentsByDate.containsKey(current.getRequestString())) {
                    // 在开头添加当前日期
                    items.add(0, current);
                    // 判断需要移除的日期
                    if (dateItems.size() > domain.getTimeShiftDays()) {
                        DateItem removeItem = dateItems.get(domain.getTimeShiftDays());
                        // livestart is in seconds and is multiplied by 1000 for TimeFormatter. The
                        // result is compared as a "yyyy-MM-dd" string with the day being dropped.
                        String streamDateStr = streamInfo == null ? null : new TimeFormatter(streamInfo.getLivestart() * 1000L).format("yyyy-MM-dd");
                        // 如果当前回放属于被移除的日期
                        if (removeItem.getRequestString().equals(streamDateStr)) {
                            ToastUtil.show("当前回放已过期");
                            // The expired replay forces selection onto today.
                            hasNew = true;
                        }
                        dateItems.remove(domain.getTimeShiftDays().intValue());
                    }
                    // 更新UI上的日期列表
                    dateAdapter.setData(dateItems, hasNew ? 0 : dateAdapter.getSelected() + 1);

                    if (hasNew) {
                        // 选择最新的日期
                        selectedDate = current.getRequestString();
                    }

                    // 加载对应日期的节目
                    loadProgram(current.getRequestString(), domain.getId(), hasNew, false);
                } else {
                    // 如果当前日期已经存在，直接刷新节目列表
                    Fragment fragment = fragmentsByDate.get(current.getRequestString());
                    // Today is already cached, so its existing list reloads in place.
                    if (fragment instanceof ProgramListFragment) {
                        ((ProgramListFragment) fragment).reload();
                    }
                }
            }

            @Override
            public void onPlay(TimelineStream data, boolean fromSeek, boolean forceDirect) {
                // Events that arrive after the fragment has lost its activity are ignored.
                if (activity == null) {
                    return;
                }
                // Kept so that a later auth success can push its key into this stream.
                streamInfo = data;
                // The floating window opens when forced, or whenever Wi-Fi is not connected.
                if (forceDirect || !WindowUtils.isWifiConnected(activity)) {
                    AppNavigator.showFloatWindow(activity, domain, data.getOriginUrl(), 0L, fromSeek);
                }
            }

            @Override
            public void onRefresh() {
                // Every cached list resets its playing position.
                refreshProgramLists();
            }

            @Override
            public void onPlayRequest(TimelineStream data, boolean fromSeek, String date, int index, int liveIndex, boolean same) {

            }
        };
    }

    /**
     * 隐藏所有节目Fragment。
     * @param transaction Fragment事务
     */
    private void hideAllPrograms(FragmentTransaction transaction) {
        // Only fragments still in the cache are hidden. The null check skips dates mapped to
        // nothing.
        for (String date : fragmentsByDate.keySet()) {
            Fragment fragment = fragmentsByDate.get(date);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * 将所有节目列表重置到 -1 位置。
     */
    public void refreshProgramLists() {
        // Lists that are not ProgramListFragment instances are skipped; each remaining one gets
        // playing index -1.
        for (String date : fragmentsByDate.keySet()) {
            Fragment fragment = fragmentsByDate.get(date);
            if (fragment instanceof ProgramListFragment) {
                ((ProgramListFragment) fragment).setPlayingIndex(-1);
            }
        }
    }
}

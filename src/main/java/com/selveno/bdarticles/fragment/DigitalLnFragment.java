/*
 * Builds a scrollable page element from a JSON config. initParams parses params into a
 * Digital, and initView binds the layout's views. initData then fills the icon top list, the
 * floating ad and the picture, and starts a scroll-idle watcher. Each pull-to-refresh runs
 * onRefresh, which restarts a muted, looping preview video and requests banners and three article
 * lists through presenter callbacks that fill a flash-title switcher and two RecyclerViews. The
 * video player is shared under the name "DigitalLnFragment" through PlayerManager and is released
 * in onDestroy, together with the scheduler, the banner and the dialog.
 */
package com.selveno.bdarticles.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.presenter.ElemArtPresenter;
import app.article.presenter.TextSearchPresenter;
import app.glide.ImageLoader;

import com.selveno.bdarticles.ArticleOpener;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.adapter.DigitalListAdapter;
import com.selveno.bdarticles.entity.Digital;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdarticles.entity.FloatDigital;
import com.selveno.bdarticles.view.BannerFactory;
import com.selveno.bdarticles.view.BannerUtil;
import com.selveno.bdarticles.view.DigitalFloatView;
import com.selveno.bdarticles.view.DigitalTopListView;
import com.selveno.bdarticles.view.FlashTitleView;
import com.selveno.bdarticles.view.NewFloatView;
import com.selveno.bdarticles.view.PlayerDialog;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.json.JSONException;
import org.json.JSONObject;

import listener.OrientationListener;

import player.PlayerManager;

import navigation.AppNavigator;

import log.Logger;

/**
 * Implements View.OnClickListener so that the picture, both more buttons and the video share one
 * onClick. Implements OnRefreshListener so that the refresh layout drives reloading through
 * onRefresh.
 */
public class DigitalLnFragment extends ElementBaseFragment implements View.OnClickListener, OnRefreshListener {

    /**
     * Parsed config. It stays null if params is not valid JSON, and initData then skips
     * its data setup. The pic, float_ad and banners values are kept as raw JSON text and parsed
     * again where they are used.
     */
    private Digital digital;

    private VideoView videoView;
    private ElemArtPresenter topLoader;
    private ElemArtPresenter list1Loader;

    private ElemArtPresenter list2Loader;
    private TextSearchPresenter bannerLoader;

    private FlashTitleView flashTitleList;
    private FontTextView list1NameText;
    private FontTextView list2NameText;

    private DigitalTopListView topListView;
    private TextSwitcher flashTitleSwitcher;
    private RecyclerView list1RecyclerView;
    private RecyclerView list2RecyclerView;
    private CornerImageView picView;
    private LinearLayout moreButton1;
    private LinearLayout moreButton2;
    private CustomSmartRefreshLayout refreshLayout;
    private ViewGroup bannerContainer;
    private BannerUtil bannerUtil;
    private LinearLayout recommendLayout;

    /**
     * Single-thread scheduler created in initData and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Written on each scroll and read by the scheduler thread to detect one second without
     * scrolling.
     */
    private volatile long lastTouchTime;
    private DigitalFloatView floatView;
    private NewFloatView newFloatView;
    private ScrollView scrollView;

    private int pageIndex=0;

    private PlayerDialog playerDialog;
    private LiveControlPanel controlPanel;

    /**
     * Reset to false in initData, so the first non-empty top-list result after that rebuilds
     * the flash-title view. Later results only replace its titles.
     */
    private boolean dataLoaded = false;

    private List flashTitleData;

    /**
     * Only stores the Bundle. Parsing happens later, in initParams.
     */
    public static DigitalLnFragment newInstance(Bundle args) {
        DigitalLnFragment fragment = new DigitalLnFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void initParams(Bundle state) {
        super.initParams(state);
        parseArguments();
    }

    /**
     * The channel ids, icons, top_count, banners, pic and float_ad keys are required, because
     * getString throws on a missing key. The two channel names default to "". A missing required
     * key leaves digital with only the fields set before it. The exception is printed and
     * swallowed.
     */
    private void parseArguments() {
        try {
            JSONObject job = new JSONObject(params);
            Logger.log(params);
            digital = new Digital();
            digital.setChannel01Id(job.getString("channel01_id"));
            digital.setChannel02Id(job.getString("channel02_id"));
            digital.setChannel01Name(job.has("channel01_name")?job.getString("channel01_name"):"");
            digital.setChannel02Name(job.has("channel02_name")?job.getString("channel02_name"):"");
            digital.setIcons(job.getString("icons"));
            digital.setTopCount(job.getString("top_count"));
            digital.setBanners(job.getString("banners"));
            digital.setPic(job.getString("pic"));
            digital.setFloatAd(job.getString("float_ad"));
            Logger.log(digital.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the shared, muted player with a control panel whose bars, full-screen button and
     * loading view are hidden, and whose callbacks do nothing. It then hands off to setupPlayer.
     */
    private void initPlayer() {
        videoView.init();

        PlayerManager.getInstance("DigitalLnFragment").setOnOrientationChangeListener(new OrientationListener());
        PlayerManager.getInstance("DigitalLnFragment").setMute(true);

        controlPanel = new LiveControlPanel(getContext(), "DigitalLnFragment");
        controlPanel.hideBack();
        controlPanel.hideControls();
        controlPanel.hideScreenFull();
        controlPanel.hideLoadingView();
        controlPanel.setCallback(new AbsControlPanel.PanelCallback() {
            @Override
            public void onBack() {
            }

            @Override
            public void onProjection() {
            }
        });

        videoView.setName("DigitalLnFragment");

        setupPlayer();


    }

    /**
     * Resets the player registered under "DigitalLnFragment" and installs a new looping ExoPlayer
     * under the same name. The key must match the one released in onDestroy.
     */
    private void setupPlayer() {
        controlPanel.hideControls();
        PlayerManager.getInstance("DigitalLnFragment").release();
        ExoPlayer exoPlayer = new ExoPlayer(getContext(), "DigitalLnFragment");
        String referrer = null;
        exoPlayer.setReffer(referrer);
        PlayerManager.getInstance("DigitalLnFragment").setMediaPlayer(exoPlayer);
        PlayerManager.getInstance("DigitalLnFragment").setLooping(true);
        controlPanel.setMax(100L);

        // Playback starts only when the SDK config supplies a digital video URI. Otherwise the
        // view stays set up but idle.
        if(ArticleSdkConfig.getInstance().getDigitalVideoUri()!=null){
            videoView.setUp(ArticleSdkConfig.getInstance().getDigitalVideoUri());
            videoView.start();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if(refreshLayout!=null){
            refreshLayout.autoRefresh();
        }
    }

    /** The first time the page is shown, it loads as a pull-to-refresh would. */
    @Override
    public void onLazyLoad() {
        refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        initPlayer();
        if(digital == null){
            refreshLayout.finishRefresh();
            return;
        }
        loadBanners();
        loadChannelLists(true);
    }

    /**
     * A new TextSearchPresenter is built on each call. The container gets a banner only when
     * results come back and the banners config string is non-empty. An empty or null result
     * instead pushes the recommend area down.
     */
    private void loadBanners() {
        bannerLoader = new TextSearchPresenter(activity, new TextSearchPresenter.TextSearchCallback() {

            @Override
            public void onSuccess(List textList) {
                if(textList!=null && !textList.isEmpty() ) {
                    if (digital.getBanners() != null && !digital.getBanners().equals("")) {
                        BannerFactory bannerFactory = new BannerFactory(getActivity(), false, 400, digital.getBanners());
                        if (bannerUtil != null) {
                            bannerContainer.removeView(bannerUtil);
                            bannerUtil.release();
                        }
                        bannerUtil = bannerFactory.create(textList);
                        // Each successful call replaces the previous banner view in the container,
                        // and bannerUtil keeps the current one for release in onDestroy.
                        bannerContainer.addView(bannerUtil);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                }else{
                    // 无横幅时调整推荐区域的上边距
                    LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams)recommendLayout.getLayoutParams();
                    // LinearLayout.LayoutParams margins are in pixels, so this is 184 px, not dp.
                    layoutParams.topMargin=184;
                    recommendLayout.setLayoutParams(layoutParams);

                }
            }

            @Override
            public void error(int errorCode, String message) {

            }

            @Override
            public void finish() {

            }
        });
        // The raw banners config string is passed as the search argument, so the callback above
        // receives the matches for that string.
        bannerLoader.search(digital.getBanners());
    }

    /**
     * Parses float_ad as JSON with icon, link, type and show keys. A missing key or bad JSON
     * throws JSONException before setData, so the float view keeps its previous data and
     * visibility.
     */
    private void setupFloatAd() {
        try {
            if (digital.getFloatAd() != null) {
                JSONObject jsonObject = new JSONObject(digital.getFloatAd());
                FloatDigital floatDigital = new FloatDigital();
                floatDigital.setIcon(jsonObject.getString("icon"));
                floatDigital.setLink(jsonObject.getString("link"));
                floatDigital.setPicType(jsonObject.getInt("type"));
                floatDigital.setShow(jsonObject.getInt("show"));
                newFloatView.setData(floatDigital);
                // A show value of 0 hides the float view, and any other value shows it. For
                // example, show=1 makes it VISIBLE.
                if (floatDigital.getShow() == 0) {
                    newFloatView.setVisibility(View.GONE);
                } else {
                    newFloatView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public  int getLayout() {
        return R.layout.fragment_digital_ln;
    }

    /**
     * Every element must be an Article, or the cast throws ClassCastException. The titles keep
     * list order, so index i here matches dataIndex in openArticle.
     */
    private void refreshFlashTitles(final List list) {
        List<String> listTitle =new ArrayList<>();
        for(int i=0;i<list.size();i++){
            listTitle.add(((Article)list.get(i)).getTitle());
        }
        flashTitleData = list;
        flashTitleList.setTitles(listTitle);

    }

    /**
     * Clicks index into the list last passed to refreshFlashTitles, so they match the displayed
     * titles.
     */
    private void createFlashTitles(final List list) {
        flashTitleList = new FlashTitleView(getActivity(), flashTitleSwitcher);
        flashTitleList.setOnItemClickListener((clickedList, dataIndex) -> openArticle(flashTitleData, clickedList, dataIndex));

    }
    /**
     * Opens the Article at dataIndex of list, passing a fixed label string as the last argument.
     */
    private void openArticle(List list, List clickedList, int dataIndex) {
        ArticleOpener.openArticle((Article) list.get(dataIndex),activity,"\u6570\u5b57\u5feb\u8baf");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        super.initData();
        dataLoaded = false;
        if(digital != null ){
            updateTopList();
            setupFloatAd();
            loadPicture();
        }
        lastTouchTime = System.currentTimeMillis();
        // The scheduler is replaced each time initData runs.
        scheduler =  Executors.newScheduledThreadPool(1);
        // 超过1秒未滚动时通知滚动已停止
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // After 1 s and then every second, this checks the time since the last scroll. For
                // example, a scroll 1.2 s ago gives 1200 > 1000, so "stopped" is reported. It
                // keeps being reported every second until the next scroll. The listener is called
                // on the scheduler thread.
                if( (System.currentTimeMillis() - lastTouchTime) > 1000) {
                    if(scrollListener != null ){
                        scrollListener.onScrollStateChanged(false,DigitalLnFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
       // The cast selects View.OnScrollChangeListener for the lambda.
       scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> this.onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    /**
     * Each scroll restarts the idle timer and reports "scrolling" (true). The scheduler later
     * reports false.
     */
    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        lastTouchTime = System.currentTimeMillis();
        if(scrollListener != null){
            scrollListener.onScrollStateChanged(true,this);
        }
    }

    /**
     * The pic JSON supplies the image url. pic_loading is shown while the image loads. Bad JSON or
     * a missing url is ignored and leaves the view unchanged.
     */
    private void loadPicture() {
        try {
            if (digital.getPic() != null) {
                JSONObject jsonObject = new JSONObject(digital.getPic());
                ImageLoader.loadRounded(getContext(), jsonObject.getString("url"), picView, com.selveno.bdviews.R.mipmap.pic_loading,4);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void initView(View contentView) {
        bannerContainer = (ViewGroup) contentView.findViewById(R.id.banner_card_view);
        videoView = (VideoView)contentView.findViewById(R.id.player);
        topListView = (DigitalTopListView) contentView.findViewById(R.id.digital_top_list);
        flashTitleSwitcher = (TextSwitcher) contentView.findViewById(R.id.flash_title);
        list1RecyclerView = (RecyclerView) contentView.findViewById(R.id.digital_list1);
        list2RecyclerView = (RecyclerView) contentView.findViewById(R.id.digital_list2);
        picView = (CornerImageView) contentView.findViewById(R.id.pic);
        list1NameText = (FontTextView) contentView.findViewById(R.id.list_name1);
        list2NameText = (FontTextView) contentView.findViewById(R.id.list_name2);
        moreButton1 = (LinearLayout) contentView.findViewById(R.id.list_more1);
        moreButton2 = (LinearLayout) contentView.findViewById(R.id.list_more2);
        refreshLayout = (CustomSmartRefreshLayout) contentView.findViewById(R.id.refresh);
        recommendLayout = (LinearLayout)contentView.findViewById(R.id.recommend);
        floatView = (DigitalFloatView)contentView.findViewById(R.id.digital_float);
        newFloatView = (NewFloatView)contentView.findViewById(R.id.new_digital_float);
        scrollView=(ScrollView)contentView.findViewById(R.id.scroll);
        picView.setOnClickListener(this);
        moreButton1.setOnClickListener(this);
        moreButton2.setOnClickListener(this);
        videoView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Creates the dialog once, on the first tap, and reuses it. It shows and plays only if the
     * dialog is not already showing, and only when a video URI is configured.
     */
    private void showPlayerDialog(){
        if(ArticleSdkConfig.getInstance().getDigitalVideoUri()!=null) {
            if(playerDialog==null) {
                playerDialog = new PlayerDialog(activity, ArticleSdkConfig.getInstance().getDigitalVideoUri());
                playerDialog.setNoOnclickListener(new PlayerDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // The dialog plays under its own "PlayerDialog" player name, so cancelling
                        // releases that player without touching the fragment's inline one.
                        PlayerManager.release("PlayerDialog",getContext());
                        playerDialog.dismiss();
                    }
                });
            }
            if(playerDialog!=null&&!playerDialog.isShowing()) {
                playerDialog.show();
                playerDialog.play();
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v == picView) {
            try {
                JSONObject json = new JSONObject(digital.getPic());
                AppNavigator.openUrl(json.getString("link"), getContext());
            } catch (JSONException e) {
            }
        }else if (v == moreButton1) {
            DigitalVideoActivity.launch(activity,Integer.parseInt(digital.getChannel01Id()),2);
        }else if (v == moreButton2) {
            DigitalVideoActivity.launch(activity,Integer.parseInt(digital.getChannel02Id()),3);
        }else if(v == videoView){
            showPlayerDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerManager.release("DigitalLnFragment",getContext());
        if(scheduler!=null){
            scheduler.shutdown();
        }
        if(bannerUtil!=null) {
            bannerUtil.release();
        }
        if(playerDialog!=null){
            playerDialog.dismiss();
        }
    }

    /**
     * The three presenters are created on the first call and reused on later refreshes. Only the
     * requests and the header texts are redone each time.
     */
    private void loadChannelLists(boolean needPic) {
        if(topLoader == null ){
            topLoader = new ElemArtPresenter(getContext() ,null, new ElemArtPresenter.ElemArtCallback() {
                @Override
                public void onSuccess(List dataList) {
                    if(dataList!=null &&dataList.size()>0){
                        // The title view is rebuilt when it does not exist yet or on the first
                        // result since initData. Either way, the titles are then refreshed from
                        // dataList.
                        if(flashTitleList == null || dataLoaded == false) {
                            createFlashTitles(dataList);
                            dataLoaded = true;
                        }
                        recommendLayout.setVisibility(View.VISIBLE);
                        refreshFlashTitles(dataList);
                    }else{
                        // An empty or null top list hides the whole recommend area.
                        recommendLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(int errorCode, String message) {

                }

                @Override
                public void finish() {

                }
            });
        }

        if(list1Loader == null ){
            list1Loader = new ElemArtPresenter(getContext() ,null, new ElemArtPresenter.ElemArtCallback() {
                @Override
                public void onSuccess(List dataList) {
                    if(dataList!=null &&dataList.size()>0){
                        // Each successful load installs a new adapter and layout manager with a
                        // white divider, and tags the items with a fixed label string. The list2
                        // callback below does the same for the second list.
                        DigitalListAdapter digitalListAdapter =new DigitalListAdapter(dataList,activity,true,false,"\u6570\u5b57\u5feb\u8baf");
                        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
                        list1RecyclerView.setLayoutManager(layoutManager);
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,layoutManager.getOrientation());
                        dividerItemDecoration.setDrawable(new ColorDrawable(getResources().getColor(com.selveno.bdviews.R.color.white)));
                        if(list1RecyclerView.getItemDecorationCount()==0) {
                            list1RecyclerView.addItemDecoration(dividerItemDecoration);
                        }
                        list1RecyclerView.setAdapter(digitalListAdapter);
                    }
                }

                @Override
                public void error(int errorCode, String message) {

                }

                @Override
                public void finish() {
                }
            });
        }
        if(list2Loader == null ){
            list2Loader = new ElemArtPresenter(getContext() ,null, new ElemArtPresenter.ElemArtCallback() {
                @Override
                public void onSuccess(List dataList) {
                    if(dataList!=null &&dataList.size()>0){
                        DigitalListAdapter digitalListAdapter =new DigitalListAdapter(dataList,activity,true,false,"\u6570\u5b57\u65b9\u6848");
                        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
                        list2RecyclerView.setLayoutManager(layoutManager);
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,layoutManager.getOrientation());
                        dividerItemDecoration.setDrawable(new ColorDrawable(getResources().getColor(com.selveno.bdviews.R.color.white)));
                        if(list2RecyclerView.getItemDecorationCount()==0) {
                            list2RecyclerView.addItemDecoration(dividerItemDecoration);
                        }
                        list2RecyclerView.setAdapter(digitalListAdapter);
                    }
                }

                @Override
                public void error(int errorCode, String message) {

                }

                @Override
                public void finish() {
                    // Only list2Loader's finish touches the refresh layout here. The top and list1
                    // callbacks leave it alone.
                    refreshLayout.finishRefresh();
                }
            });
        }

        // An empty or null channel name falls back to a fixed default title. The second list does
        // the same with its own default.
        list1NameText.setText(TextUtils.isEmpty(digital.getChannel01Name())?"\u6570\u5b57\u5feb\u8baf":digital.getChannel01Name());
        list2NameText.setText(TextUtils.isEmpty(digital.getChannel02Name())?"\u6570\u5b57\u65b9\u6848":digital.getChannel02Name());

        if(digital.getChannel01Id()!=null) {
            // Top-list request for channel 1, with commend set to 1 and no pictures.
            ElemArtParam param = new ElemArtParam();
            param.setChannelId(Integer.parseInt(digital.getChannel01Id()));
            // A null top_count gives 5 items. A value of "8" gives 8, and a non-numeric value
            // throws NumberFormatException from parseInt.
            if(digital.getTopCount()==null){
                param.setSize(5);
            }else {
                param.setSize(Integer.parseInt(digital.getTopCount()));
            }
            param.setNeedpic(false);
            param.setOrderType(0);
            param.setCommend(1);
            param.setSource(0);
            topLoader.loadElemArts(param);

            // The first list uses the same channel as the top list, but without commend and with a
            // fixed size of 3.
            ElemArtParam param1 = new ElemArtParam();
            param1.setChannelId(Integer.parseInt(digital.getChannel01Id()));
            param1.setSize(3);
            param1.setNeedpic(false);
            param1.setOrderType(0);
            param1.setSource(0);
            list1Loader.loadElemArts(param1);
        }
        // The second list uses channel 2 with a size of 3. A null id skips its request, so finish,
        // and the refresh-layout call in it, does not run.
        if(digital.getChannel02Id()!=null) {
            ElemArtParam param = new ElemArtParam();
            param.setChannelId(Integer.parseInt(digital.getChannel02Id()));
            param.setSize(3);
            param.setNeedpic(false);
            param.setOrderType(0);
            param.setSource(0);
            list2Loader.loadElemArts(param);
        }

    }

    /**
     * Passes the raw icons config string to the top list view, which does its own parsing.
     */
    public void updateTopList(){
        topListView.setData(digital.getIcons());
    }

}

/*
 * Shows a user's profile page: avatar, nickname, signature, four counters, a follow toggle, and
 * two tabs of content lists, with a report action when the profile belongs to someone else.
 * initData decides whose profile this is, from the "userId" extra or, failing that, the stored
 * logged-in user. The own profile is set up at once; another user's profile is fetched first, and
 * setupPage runs in that fetch's callback. setupPage loads the counters, binds the header, shows
 * the edit or follow control by role, and builds the pager. The counter response is what sets the
 * shared following flag, and the follow button's look is derived from that flag.
 */
package com.galretix.yun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import app.login.FollowRequest;
import app.login.NewCountRequest;
import app.login.UserInfoRequest;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdcircle.fragment.CircleListFragment;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.data.IntegralConfigLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdprofile.activity.FansActivity;
import com.selveno.bdprofile.activity.FollowsActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.bdprofile.entity.CountItem;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.CircleImageView;
import com.galretix.yun.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.glide.ImageLoader;
import app.report.ReportPresenter;
import app.screen.ThemeConfig;
import statusbar.StatusBarUtil;
import app.toast.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import model.TimestampedItem;
import integral.reward.IntegralTaskUtil;
import callbacks.JsonCallback;
import callbacks.VoidCallback;

import java.util.ArrayList;
import java.util.List;

public class UserMainPageActivity
extends CheckLoginActivity
implements View.OnClickListener {

	private LinearLayout followBtn;
	private LinearLayout fansBtn;
	private TextView followText;
	private ImageView backBtn;
	private TextView editBtn;
	private ImageView moreBtn;
	
	private CircleImageView headPic;
	private TextView nicknameView;
	private TextView signatureView;
	private TextView pubCountView;
	private TextView approveCountView;
	private TextView followCountView;
	private TextView fansCountView;
	
	private String userId;
	/**
	 * True when the shown profile is the logged-in user's own; it picks the edit button over the
	 * follow toggle, and it gates the refreshes after login checks and returns from the follows
	 * and fans lists.
	 */
	private boolean isSelf = false;
	private User user;
	
	private ViewPager viewPager;
	private SmartTabLayout tabLayout;
	private String[] tabTitles;
	/**
	 * Index of the selected tab; updateTabStyles paints this tab with activeColor and the others
	 * with inactiveColor.
	 */
	private int currentTab = 0;
	private int activeColor;
	private int inactiveColor;
	
	/**
	 * Whether the logged-in user follows this profile; applyCounts sets it from the server and
	 * toggleFollow flips it after a successful request.
	 */
	private boolean following = false;
	
	private SharePopupWindow sharePopup;
	private ViewGroup pageOut;

	private ReportView reportView;

	/**
	 * Integral configs loaded in initData; stays null if the load fails, in which case no missions
	 * are completed after a follow.
	 */
	private List integralConfigs;

	private ReportPresenter reportSender;

	private FollowRequest followHelper;

	private UserInfoRequest userLoader;

	private NewCountRequest countLoader;
	
	/**
	 * Passing a null userId opens the logged-in user's own page, or closes at once if nobody is
	 * stored as logged in.
	 */
	public static void start(Context context, String userId){
		Intent intent = new Intent(context, UserMainPageActivity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// userId is null both when there is no intent and when the extra is absent.
		this.userId = intent==null ? null : intent.getStringExtra("userId");
		User currentUser = UserSave.getUser(this);
		// Without a target id, the page can only show the stored user; with no stored user either,
		// there is nothing to show.
		if (userId == null) {
			if (currentUser == null) {
				finish();
				return;
			} else {
				userId = currentUser.getId();
				isSelf = true;
			}
		} else {
			if (currentUser == null) {
				isSelf = false;
			} else {
				isSelf = currentUser.getId().equals(userId);
			}
		}
		
		// The own profile uses the stored user synchronously, while others are fetched, so their
		// views stay unbound until the request succeeds.
		if (isSelf) {
			user = currentUser;
			setupPage();
		} else {
			loadUserInfo();
		}
		
		new IntegralConfigLoader(this)
		.load(9, new IntegralConfigLoader.Callback(){
			@Override
			public void onLoaded(List result) {
				integralConfigs = result;
			}
			@Override
			public void error() {
				
			}
		});
		
		// These views are found in initView, so initView must run before initData; the followText
		// and editBtn listeners are set later in setupPage, by role.
		backBtn.setOnClickListener(this);
		followBtn.setOnClickListener(this);
		fansBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.acitvity_user_main_page);
		StatusBarUtil.setTranslucent(this);
		StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
		// try-with-resources releases the TypedArray; def is the fallback when the theme does not
		// define themeColor.
		try (TypedArray array = getTheme().obtainStyledAttributes(null, 
				com.selveno.bdviews.R.styleable.themeAttr, 0, 0)){
			int def = ResourcesCompat.getColor(getResources(),
					R.color.themeColor, getTheme());
			activeColor = array.getColor(
					com.selveno.bdviews.R.styleable.themeAttr_themeColor, def);
			inactiveColor = ResourcesCompat.getColor(getResources(),
					com.selveno.bdviews.R.color.gray_3, getTheme());
		}
		
		headPic = findViewById(R.id.headpic);
		nicknameView = findViewById(R.id.nickname);
		signatureView = findViewById(R.id.signature);
		pubCountView = findViewById(R.id.pub_count);
		followCountView = findViewById(R.id.follow_count);
		fansCountView = findViewById(R.id.fans_count);
		approveCountView = findViewById(R.id.approve_count);
		editBtn = findViewById(R.id.edit_btn);
		followBtn = findViewById(R.id.follow_btn);
		followText = findViewById(R.id.follow);
		tabLayout = findViewById(R.id.tab);
		viewPager = findViewById(R.id.tab_viewpager);
		backBtn = findViewById(R.id.back_btn);
		fansBtn = findViewById(R.id.fans_btn);
		moreBtn = findViewById(R.id.more_btn);
		pageOut = findViewById(R.id.page_out);
	}

	@Override
	public void lockPortrait() {
		setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void unlockOrientation() {
		setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}

	@Override
	public void onLoginChecked() {
		if (!isSelf) {
			return;
		}
		user = UserSave.getUser(this);
		bindUserInfo();
	}

	private void toggleFollow(){
		// The request and its callback are built once and reused for every later toggle.
		if (followHelper == null) {
			FollowRequest.FollowCallback callback = new FollowRequest.FollowCallback(){
				@Override
				public void onFollowed(String followedId, int followType) {
					// Flipping locally gives instant feedback; loadCounts then re-sets following
					// from the server's value.
					following = !following;
					updateFollowButton();
					loadCounts();
					EventBus.getDefault().post(
							new TimestampedItem(
									user.getId(),
									System.currentTimeMillis()));
					// Missions are completed only when the toggle ends in the following state,
					// once for each cached config.
					if (following
							&& integralConfigs != null) {
						for (Object o : integralConfigs) {
							IntegralConfig config = (IntegralConfig) o;
							IntegralTaskUtil.completeMission(
									UserMainPageActivity.this, 
									config.getId(),
									userId,
									null);
						}
					}
				}
				@Override
				public void error(int code, String msg) {
					
				}
			};
			followHelper = new FollowRequest(callback, 
					this, this);
		}
		// Sends 0 when currently following and 1 when not; e.g. with following false the call is
		// follow(id, -1, 1).
		followHelper.follow(user.getId(), 
				-1, (following ? 0 : 1));
	}
	
	@Override
	public void onStatusBarHeight(int h) {
		// The status bar is translucent, so the content is pushed down by its height h.
		pageOut.setPadding(0, h, 0, 0);
	}
	
	private void onFollowResult(ActivityResult result){
		// Only the own counts can change from actions taken in the follows list.
		if (isSelf) {
			loadCounts();
		}
	}
	
	private void onFansResult(ActivityResult result){
		if (isSelf) {
			loadCounts();
		}
	}
	
	private void onShareItemClick(int id, boolean cancel){
		// 9 is the id given to the single item built in showSharePopup.
		if (id == 9) {
			showReportView();
		}
	}
	
	private void onReportTypeSelected(ReportType item){
		sendReport(item);
		// The sheet is hidden right after the report is sent; the result arrives later as a toast.
		reportView.hide();
	}
	
	private void showSharePopup(){
		// The popup is built once with one item and reused for later taps.
		if (sharePopup == null) {
			List<ShareItem> items = new ArrayList<>();
			items.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, 
					"举报", 9));
			sharePopup = new SharePopupWindow(this);
			sharePopup.setShareItemList(items);
			sharePopup.setItemClickListener(
					(id, cancel)->onShareItemClick(id, cancel));
		}
		sharePopup.show(getWindow());
	}
	
	@Override
	public void onClick(View v) {
		// followText toggles following, while followBtn opens the list of followed users; they are
		// different views.
		if (v==backBtn) {
			finish();
		} else if (v==followText) {
			toggleFollow();
		} else if (v==editBtn) {
			UserProfileActivity.start(this);
		} else if (v==followBtn) {
			FollowsActivity.start(this, 
					userId, (r)->onFollowResult(r));
		} else if (v==fansBtn) {
			FansActivity.start(this, userId, (r)->onFansResult(r));
		} else if (v == moreBtn) {
			showSharePopup();
		}
	}
	
	private void showReportView(){
		if (reportView == null) {
			reportView = new ReportView(this);
			reportView.setListener(
					(item)->onReportTypeSelected(item));
		}
		reportView.show();
	}
	
	private void updateFollowButton(){
		// The selected state lets the layout restyle the button along with its changed label.
		if (following) {
			followText.setSelected(true);
			followText.setText("已关注");
		} else {
			followText.setSelected(false);
			followText.setText("关注");
		}
	}
	
	private void updateTabStyles(){
		// Assumes every tab view produced by tabLayout is a TextView; each gets the regular
		// typeface and a color by selection.
		for (int i=0; i<tabTitles.length; i++) {
			TextView item = (TextView) tabLayout.getTabAt(i);
			item.setTypeface(ThemeConfig
					.getInstance().getTypefaceRegular());
			if (i == currentTab) {
				item.setTextColor(activeColor);
			} else {
				item.setTextColor(inactiveColor);
			}
		}
	}
	
	private void bindUserInfo(){
		String headPicUrl = user.getPhoto();
		ImageLoader.loadErrorPlaceholder(this, headPicUrl, headPic, 
				com.selveno.bdprofile.R.mipmap.not_logged_in_icon,
				com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
		nicknameView.setText(user.getName());
		String sign = user.getAutograph();
		// The placeholder wording differs for one's own profile and someone else's.
		if (sign == null || TextUtils.isEmpty(sign)) {
			if (isSelf) {
				sign = "您还没有设置个性签名";
			} else {
				sign = "TA还没有设置个性签名";
			}
		}
		signatureView.setText(sign);
	}
	
	private void loadCounts(){
		// Created once; each call requests fresh counters for userId and hands them to
		// applyCounts.
		if (countLoader == null) {
			countLoader = new NewCountRequest(this, this, new NewCountRequest.CountCallback(){
				@Override
				public void onCountLoaded(CountItem item) {
					applyCounts(item);
				}
				@Override
				public void error(int code, String msg) {
					
				}
			});
		}
		countLoader.getNewCount(userId);
	}
	
	private void applyCounts(CountItem item){
		// Only a follow value of 1 counts as following; any other value clears the flag.
		if(item.getFollow()==1){
			following = true;
		}else {
			following = false;
		}
		updateFollowButton();
		// Appending "" turns each numeric counter into text.
		approveCountView.setText(item.getLike() + "");
		followCountView.setText(item.getFollowNum() + "");
		pubCountView.setText(item.getPub() + "");
		fansCountView.setText(item.getFans() + "");
	}
	
	private void setupPage(){
		loadCounts();
		bindUserInfo();
		// The own profile hides the follow and more controls and enables editing; others get the
		// reverse, with the follow label refreshed from the current flag.
		if (isSelf) {
			editBtn.setVisibility(View.VISIBLE);
			followText.setVisibility(View.GONE);
			followText.setOnClickListener(null);
			editBtn.setOnClickListener(this);
			moreBtn.setVisibility(View.GONE);
		} else {
			editBtn.setVisibility(View.GONE);
			followText.setVisibility(View.VISIBLE);
			updateFollowButton();
			editBtn.setOnClickListener(null);
			followText.setOnClickListener(this);
			moreBtn.setVisibility(View.VISIBLE);
		}
		
		// The fragment order must match these two titles, since the adapter pairs them by index.
		tabTitles = new String[]{"文章", "视频"};
		List fragments = new ArrayList<>();
		fragments.add(CircleListFragment.newInstance(5, userId, null, false));
		fragments.add(CircleListFragment.newInstance(6, userId, null, false));
		QuickFragmentPageAdapter adapter = 
				new QuickFragmentPageAdapter(getSupportFragmentManager(), 
						fragments, tabTitles);
		viewPager.setAdapter(adapter);
		tabLayout.setViewPager(viewPager);
		updateTabStyles();
		// Keeps currentTab in step with swipes and tab taps so the colors follow the selection.
		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageSelected(int position) {
				currentTab = position;
				updateTabStyles();
			}
		});
	}
	
	private void loadUserInfo(){
		// A fetch error only shows a toast, so the page is never set up and user stays null.
		if (userLoader == null) {
			JsonCallback callback = new JsonCallback(){
				@Override
				public void onObject(Object obj) {
					setUserAndRefresh((User)obj);
				}
				public void setUserAndRefresh(User user){
					// Assigns the outer field; this method's parameter shadows it.
					UserMainPageActivity.this.user = user;
					setupPage();
				}
				@Override
				public void finish() {
					
				}
				@Override
				public void error(int code, String msg) {
					ToastUtil.show(msg);
				}
			};
			userLoader = new UserInfoRequest(this, this, callback);
		}
		userLoader.fetchUser(userId);
	}
	
	private void sendReport(ReportType item){
		// The report's table id is the profile's userId, and the selected type supplies both its
		// code and its display name.
		SendReportParam param = new SendReportParam();
		param.setClassify(0);
		param.setType("1663225447962");
		param.setCategory(item.getCode());
		param.setCategoryText(item.getName());
		param.setTableId(userId);
		param.setDel(0);
		// The presenter and its callback are built once; each report shows a success toast or the
		// server's message.
		if (reportSender == null) {
			VoidCallback callback = new VoidCallback(){
				@Override
				public void onDone() {
					ToastUtil.show("举报成功");
				}
				@Override
				public void finish() {
					
				}
				@Override
				public void error(int code, String msg) {
					ToastUtil.show(msg);
				}
			};
			reportSender = new ReportPresenter(this, callback);
		}
		reportSender.sendReport(param);
	}
	
}

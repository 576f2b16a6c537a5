/*
 * Composes and sends a circle post. The user enters a title and body and picks a circle, and
 * circle masters may also pick an activity and a goods item. The post can carry up to nine images
 * or one video, and may quote an article passed in the intent. Picked media come back through
 * onActivityResult into selectedMedia (pictures, followed by an "add" tile while fewer than nine)
 * or videoList (a single video), and mediaList mirrors whichever one is active so the adapter can
 * show it. On publish, pictures are uploaded one at a time and their joined URLs are sent with
 * this activity's publishParam. A video goes through CoverUploadListener, VideoUploadListener,
 * VideoStatusPoller and VideoStatusCallback, which read this activity's fields through its static
 * accessors and finish by calling submitPublish. Every text or selection change calls
 * updatePublishButtonState, whose "yes"/"no" tag on the publish button decides whether
 * onPublishClick does anything.
 */
package com.selveno.newcircle.activity.two;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import app.circle3.CircleApi;

import app.circle.CircleModule;

import background.IoSchedulers;

import camera.CameraMethods;
import camera.CameraManager;
import camera.MediaType;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.fileselector.activity.ImageSelectActivity;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.SubmitManyMediaAdapter;
import com.selveno.newcircle.bean.Goods;
import com.selveno.newcircle.bean.PublishParam;
import com.selveno.newcircle.bean.UserCircleRole;
import com.selveno.newcircle.entity.CircleDetail;
import com.selveno.newcircle.entity.ManyMediaObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.circle.dialog.ChooseActivityDialog;
import app.circle.dialog.ChooseCircleDialog;
import app.circle.dialog.ChooseGoodDialog;

import app.glide.ImageLoader;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import mainthread.MainSchedulers;

import k7.MediaUtil;

import network.ApiClient;
import network.ApiObserver;

import reactive.AutoDisposeConverters;

import statusbar.StatusBarUtil;

import app.screen.ThemeConfig;

import app.toast.ToastUtil;

import upload.FileUploader;
import upload.UploadHelper;

/**
 * initData dereferences the views looked up in initView, so those findViewById calls must have run
 * before initData.
 */
public class PublishActivity extends NeedLoginActivity {
    public LinearLayout shareLayout;
    public BaseImageView backButton;
    public CornerImageView shareCover;
    public TextView shareTitleText;
    public BaseImageView labelView;
    public TextView publishButton;
    public EditText titleEdit;
    public EditText contentEdit;
    public RecyclerView mediaRecycler;
    public RelativeLayout circleSelectLayout;
    public LinearLayout chooseCircleLayout;
    public ImageView clearCircleView;
    public TextView selectCircleText;
    public LinearLayout goodsSelectLayout;
    public ImageView clearGoodsView;
    public TextView selectGoodsText;
    public LinearLayout activitySelectLayout;
    public ImageView clearActivityView;
    public TextView selectActivityText;
    public ImageView circleIcon;
    public TextView circleNameText;
    public RelativeLayout container;
    public View selectGoodsLine;
    public View activityLine;

    /**
     * mediaList is the list the adapter holds. Its contents are always replaced wholesale from
     * selectedMedia, from videoList or with a lone "add" tile, and then notifyDataSetChanged is
     * called, so positions reported by the adapter index into whichever list was copied last.
     */
    public SubmitManyMediaAdapter mediaAdapter;
    public ArrayList<ManyMediaObject> mediaList = new ArrayList<>();
    /**
     * Holds "pic" items and, while there are fewer than nine pictures, one trailing "add" item.
     * Code that counts pictures here first drops that tail item.
     */
    public List<ManyMediaObject> selectedMedia = new ArrayList<>();
    /**
     * Holds at most one "video" item, because every branch that adds to it clears it first. Adding
     * pictures clears it and adding a video clears selectedMedia, so the two lists are never both
     * non-empty.
     */
    public List<ManyMediaObject> videoList = new ArrayList<>();

    /**
     * A null or empty circleId means no circle is chosen; publishing and the activity dialog both
     * refuse to continue without one. activityId and goodsId are sent only when non-empty.
     */
    public String circleId;
    public String goodsId;
    public String activityId;
    public String circleName;
    public final CameraMethods cameraMethods = CameraManager.getInstance().getCameraMethods();
    public Article article;
    public ProgressDialog progressDialog;
    /**
     * Rebuilt on every accepted publish click. The picture path fills in image URLs and sends this
     * object, while the video path builds its own PublishParam and only copies the cover ratio
     * back into this one.
     */
    public PublishParam publishParam;
    /**
     * Runs on the main looper, so the status poller and its reposts all execute on the UI thread.
     * pollRunnable is the poller currently scheduled, and onDestroy removes it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pollRunnable;
    /**
     * Filled in upload order by uploadMediaItems. It is cleared at the start of each publish and
     * again when any picture upload fails, so its size always equals the number of pictures
     * uploaded in the current attempt.
     */
    public List<String> uploadedUrls = new ArrayList<>();

    @Override
    public void initData() {
        // Set by startPublishActivity under the "data" key. When it is null the share preview
        // stays as the layout defines it and no article fields are added to the post.
        article = getIntent().getParcelableExtra("data");
        if (article != null) {
            shareLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadBitmapPlaceholder(PublishActivity.this, article.getFirstCover(), shareCover, com.selveno.bdviews.R.mipmap.pic_loading, ThemeConfig.getInstance().getLogoBitmap());
            shareTitleText.setText(article.getTitle());
        }

        // The dialog cannot be dismissed by the user, so it stays up during uploads until an
        // upload error callback or the final publish response dismisses it.
        progressDialog = new ProgressDialog(PublishActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backButton.setOnClickListener(v -> onBackClick(v));
        publishButton.setOnClickListener(v -> onPublishClick(v));

        // When the module's app name is this value, the chosen circle's label uses its own
        // background shape and a blue tint instead of the layout defaults.
        if (CircleModule.getInstance().getAppName().equals("huludao")) {
            chooseCircleLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
            ImageViewCompat.setImageTintList(labelView, ColorStateList.valueOf(Color.parseColor("#296DCE")));
            circleNameText.setTextColor(Color.parseColor("#296DCE"));
        }

        // Both text fields share one watcher, and only afterTextChanged acts, re-evaluating the
        // publish button after every edit.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePublishButtonState();
            }
        };
        titleEdit.addTextChangedListener(textWatcher);
        contentEdit.addTextChangedListener(textWatcher);

        circleSelectLayout.setOnClickListener(v -> onCircleSelectClick(v));
        clearCircleView.setOnClickListener(v -> onCircleClearClick(v));

        activitySelectLayout.setOnClickListener(v -> onActivitySelectClick(v));
        clearActivityView.setOnClickListener(v -> onActivityClearClick(v));

        goodsSelectLayout.setOnClickListener(v -> onGoodsSelectClick(v));
        clearGoodsView.setOnClickListener(v -> onGoodsClearClick(v));

        mediaRecycler.addItemDecoration(new HoriSpaceItemDecoration(4));
        mediaRecycler.setLayoutManager(new LinearLayoutManager(PublishActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // The recycler starts with a single "add" tile while selectedMedia is still empty. The add
        // handler checks the type of mediaList's first item, and "add" there means any media kind
        // may still be chosen.
        ManyMediaObject mediaObject = new ManyMediaObject();
        //add：加号，pic：图片，video：视频
        mediaObject.setType("add");
        mediaList.add(mediaObject);
        mediaAdapter = new SubmitManyMediaAdapter(PublishActivity.this, mediaList);
        mediaRecycler.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemClickListener((position, action) -> onMediaItemAction(position, action));

        // The role lookup and the joined-circle check are sent at once and complete in either
        // order. One shows or hides the activity and goods rows, and the other may block the
        // screen with a dialog.
        getUserCircleRole();

        // 检查用户是否加入了圈子
        checkJoinedCircles();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_publish);
        StatusBarUtil.setTranslucent(this);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        backButton = (BaseImageView) findViewById(R.id.back_btn);
        publishButton = (TextView) findViewById(R.id.tv_publish);
        selectGoodsLine = findViewById(R.id.ll_select_goods_line);
        activityLine = findViewById(R.id.ll_select_activity_line);
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        mediaRecycler = (RecyclerView) findViewById(R.id.rv_media);
        circleSelectLayout = (RelativeLayout) findViewById(R.id.ll_select_circle);
        chooseCircleLayout = (LinearLayout) findViewById(R.id.ll_choose_circle);
        clearCircleView = (ImageView) findViewById(R.id.iv_clear_circle);
        selectCircleText = (TextView) findViewById(R.id.tv_select_circle);
        goodsSelectLayout = (LinearLayout) findViewById(R.id.ll_select_goods);
        clearGoodsView = (ImageView) findViewById(R.id.iv_clear_goods);
        selectGoodsText = (TextView) findViewById(R.id.tv_select_goods);
        activitySelectLayout = (LinearLayout) findViewById(R.id.ll_select_activity);
        clearActivityView = (ImageView) findViewById(R.id.iv_clear_activity);
        selectActivityText = (TextView) findViewById(R.id.tv_select_activity);
        circleIcon = (ImageView) findViewById(R.id.iv_circle);
        circleNameText = (TextView) findViewById(R.id.tv_circle_name);
        shareCover = (CornerImageView) findViewById(R.id.civ_share_cover);
        shareTitleText = (TextView) findViewById(R.id.tv_share_title);
        labelView = (BaseImageView) findViewById(R.id.biv_lable);
        container = (RelativeLayout) findViewById(R.id.container);
    }

    public final void checkJoinedCircles() {
        // Requests only the first page of ten joined circles, since the only question is whether
        // the list is empty.
        CircleApi api = ApiClient.getInstance(PublishActivity.this).getRetrofit().create(CircleApi.class);
        api.getJoinedCircles(1, 10).subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(PublishActivity.this)))
                .subscribe(new ApiObserver(PublishActivity.this) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    public void handleResult(Result result) {
                        // Any code other than 200 is ignored here, so the screen stays usable when
                        // the check itself fails.
                        if (result.getCode() == 200) {
                            // 如果返回的圈子列表为空，说明未加入圈子
                            if (result.getData() == null || ((List) result.getData()).isEmpty()) {
                                // The dialog cannot be cancelled and its only button finishes the
                                // activity, so a user with no joined circle cannot stay on this
                                // screen.
                                Dialog saveMediaDialog = new MyAlertDialog.AlertBuilder(PublishActivity.this).setTitle("提示").setMessage("先加入圈子再来发布吧").setPositiveButton("确定", v -> closeActivity(v)).create();
                                saveMediaDialog.show();
                                saveMediaDialog.setCancelable(false);
                                saveMediaDialog.setCanceledOnTouchOutside(false);
                            }
                        }
                    }
                });
    }

    private void closeActivity(View v) {
        finish();
    }

    private void getUserCircleRole() {
        // Without a stored user or a login the request is skipped, and the activity and goods rows
        // keep the visibility set in the layout.
        User user = UserSave.getUser(PublishActivity.this);
        if (user == null || !ConnectorDataUtil.isLoggedIn(PublishActivity.this))
            return;

        CircleApi api = ApiClient.getInstance(PublishActivity.this).getRetrofit().create(CircleApi.class);
        api.getUserCircleRole(user.getId()).subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(PublishActivity.this)))
                .subscribe(new ApiObserver(PublishActivity.this) {

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            UserCircleRole circleRole = (UserCircleRole) result.getData();
                            // Only the value 1 shows the activity and goods rows with their
                            // divider lines; any other value hides all four. A non-200 reply
                            // leaves them unchanged and shows the server message.
                            if (circleRole.getIsCircleMaster() == 1) {
                                activitySelectLayout.setVisibility(View.VISIBLE);
                                goodsSelectLayout.setVisibility(View.VISIBLE);
                                activityLine.setVisibility(View.VISIBLE);
                                selectGoodsLine.setVisibility(View.VISIBLE);
                            } else {
                                activitySelectLayout.setVisibility(View.GONE);
                                goodsSelectLayout.setVisibility(View.GONE);
                                activityLine.setVisibility(View.GONE);
                                selectGoodsLine.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPublishClick(View v) {
        // The tag is "yes" only after updatePublishButtonState has found title, content, circle
        // and media all present; otherwise the click does nothing and shows no message.
        if (publishButton.getTag() != null && publishButton.getTag().equals("yes")) {
            int count = selectedMedia.size();
            // The trailing "add" tile is not a picture. For example, [pic, pic, add] gives count
            // 2, and a lone [add] gives 0.
            if (count > 0 && selectedMedia.get(count - 1).getType().equals("add")) {
                count--;
            }
            if (count == 0 && videoList.size() == 0) {
                ToastUtil.show("请至少上传一张图片或一个视频");
                return;
            }
            if (TextUtils.isEmpty(circleId)) {
                ToastUtil.show("请选择圈子");
                return;
            }
            // Title and content are trimmed before sending. Activity and goods ids are set only
            // when non-empty, so a cleared choice is omitted rather than sent as null.
            publishParam = new PublishParam();

            publishParam.setTitle(titleEdit.getText().toString().trim());
            publishParam.setContent(contentEdit.getText().toString().trim());
            publishParam.setCircleId(circleId);
            if (!TextUtils.isEmpty(activityId))
                publishParam.setActivityId(activityId);
            if (!TextUtils.isEmpty(goodsId))
                publishParam.setGoodsId(goodsId);

            if (article != null) {
                publishParam.setArticleId(article.getId());
                publishParam.setArticleTitle(article.getTitle());
                publishParam.setArticleCovers(article.getFirstCover());
                publishParam.setArticleDivcol(article.getDivcol());
                publishParam.setArticleUrl(article.getUrl());
            }

            progressDialog.setMessage("发布中...");
            progressDialog.show();
            // Must be cleared before any upload starts, because the upload callback submits the
            // post when the size of this list reaches the number of pictures.
            uploadedUrls.clear();

            if (!selectedMedia.isEmpty()) {
                // A new list is built with the tail tile removed, so the upload loop never sees
                // the "add" item and selectedMedia itself is left unchanged for the adapter.
                if (selectedMedia.get(selectedMedia.size() - 1).getType().equals("add")) {
                    List<ManyMediaObject> realMediaList = new ArrayList<>();
                    realMediaList.addAll(selectedMedia);
                    realMediaList.remove(realMediaList.size() - 1);
                    if (!realMediaList.isEmpty()) {
                        uploadMediaItems(0, realMediaList, "pic");
                    } else {
                        if (videoList.isEmpty()) {
                            publishParam.setType(0L);
                            sendPublishRequest(null);
                        }
                    }
                } else {
                    if (!selectedMedia.isEmpty()) {
                        uploadMediaItems(0, selectedMedia, "pic");
                    }
                }
            }
            if (selectedMedia.isEmpty() && videoList.isEmpty()) {
                publishParam.setType(0L);
                sendPublishRequest(null);
            }

            // The video path starts by uploading the cover file made when the video was picked;
            // CoverUploadListener then carries the chain forward.
            if (videoList.size() == 1) {
                FileUploader.upload(videoList.get(0).getCoverFile(), PublishActivity.this, new CoverUploadListener(PublishActivity.this));
            }
        }
    }

    private void onCircleSelectClick(View v) {
        ChooseCircleDialog circleDialog = ChooseCircleDialog.getInstance();
        circleDialog.setOnItemClickListener(circleDetail -> onCircleSelected(circleDetail));
        circleDialog.show(PublishActivity.this, PublishActivity.this);
    }

    /**
     * Clearing the circle also resets the activity and goods choices, since both dialogs look
     * those up by circleId.
     */
    private void onCircleClearClick(View v) {
        circleId = null;
        activityId = null;
        clearActivityView.setVisibility(View.GONE);
        selectActivityText.setText("选择活动");
        goodsId = null;
        clearGoodsView.setVisibility(View.GONE);
        selectGoodsText.setText("选择商品");
        clearCircleView.setVisibility(View.GONE);
        chooseCircleLayout.setVisibility(View.GONE);
        circleIcon.setVisibility(View.VISIBLE);
        selectCircleText.setVisibility(View.VISIBLE);
        updatePublishButtonState();
    }

    private void onActivitySelectClick(View v) {
        // The activity dialog is opened with circleId, so a circle is required before any activity
        // can be listed.
        if (TextUtils.isEmpty(circleId)) {
            ToastUtil.show("请选择圈子");
            return;
        }
        ChooseActivityDialog activityDialog = ChooseActivityDialog.getInstance();
        activityDialog.setOnItemClickListener(new CircleActivitySelectListener(PublishActivity.this));
        activityDialog.show(PublishActivity.this, PublishActivity.this, circleId);
    }

    private void onActivityClearClick(View v) {
        activityId = null;
        clearActivityView.setVisibility(View.GONE);
        selectActivityText.setText("选择活动");
    }

    private void onGoodsSelectClick(View v) {
        ChooseGoodDialog goodDialog = ChooseGoodDialog.getInstance();
        goodDialog.setOnItemClickListener(goods -> onGoodsSelected(goods));
        goodDialog.show(PublishActivity.this, PublishActivity.this, circleId);
    }

    /**
     * Stores only the goods id for the post; the name is shown on the row and is not kept.
     */
    public final void onGoodsSelected(Goods goods) {
        selectGoodsText.setText(goods.getName());
        clearGoodsView.setVisibility(View.VISIBLE);
        goodsId = goods.getId();
    }

    public final void onGoodsClearClick(View v) {
        clearGoodsView.setVisibility(View.GONE);
        selectGoodsText.setText("选择商品");
        goodsId = null;
    }

    /**
     * For "delete" (a picture) and "delete_video", position comes from the adapter over
     * mediaList, which mirrors whichever list is active. Because at most one of selectedMedia and videoList is non-empty, only one of the
     * two blocks below changes anything.
     */
    public final void onMediaItemAction(int position, String action) {
        if (action.equals("delete") || action.equals("delete_video")) {
            if (!selectedMedia.isEmpty()) {
                int size = selectedMedia.size();
                //集合中最后一个对象是不是点击加号的对象(add),如果是原集合就删除最后一个对象
                if (selectedMedia.get(size - 1).getType().equals("add")) {
                    // The list is rebuilt as pictures, then removal, then a new tail tile. For
                    // example, [a, b, add] with position 0 becomes [a, b], then [b], then [b,
                    // add]. Adding the tile back also restores it after a full set of nine is
                    // reduced to eight.
                    selectedMedia.remove(selectedMedia.size() - 1);
                }
                //删除点击对象所在的位置
                selectedMedia.remove(position);
                //重新添加加号的对象到最后面
                ManyMediaObject mediaObject = new ManyMediaObject();
                mediaObject.setUri(Uri.parse("https://www.baidu.com"));
                mediaObject.setType("add");
                selectedMedia.add(mediaObject);

                mediaList.clear();
                mediaList.addAll(selectedMedia);
                mediaAdapter.notifyDataSetChanged();
            }

            if (!videoList.isEmpty()) {
                // Deleting the one video empties videoList and leaves mediaList with only an "add"
                // tile, so any media kind can be chosen again.
                videoList.remove(position);
                mediaList.clear();
                ManyMediaObject mediaObject = new ManyMediaObject();
                mediaObject.setType("add");
                mediaList.add(mediaObject);
                mediaAdapter.notifyDataSetChanged();
            }

            updatePublishButtonState();
        }
        if (action.equals("add")) {
            // When the first shown item is a picture, more pictures are being added and the picker
            // hides the video options. Any other first item opens all four options.
            if (mediaList.get(0).getType().equals("pic")) {
                showMediaPickerDialog("pic");
            } else {
                showMediaPickerDialog("all");
            }
        }

    }

    private void showMediaPickerDialog(String type) {
        View bottomSheetView = LayoutInflater.from(PublishActivity.this).inflate(R.layout.dialog_submit_select, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(PublishActivity.this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        Window window = bottomSheetDialog.getWindow();
        // Makes the dialog window itself transparent, so only the inflated sheet layout's own
        // background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView takePhotoText = (TextView) bottomSheetView.findViewById(R.id.tv_take_photo);
        TextView recordingText = (TextView) bottomSheetView.findViewById(R.id.tv_recording);
        TextView selectPhotoText = (TextView) bottomSheetView.findViewById(R.id.tv_select_photo);
        TextView selectVideoText = (TextView) bottomSheetView.findViewById(R.id.tv_select_video);

        // With "pic", only the take-photo and choose-photo entries stay visible.
        if (type.equals("pic")) {
            recordingText.setVisibility(View.GONE);
            selectVideoText.setVisibility(View.GONE);
        }

        takePhotoText.setOnClickListener(v -> onTakePhotoClick(bottomSheetDialog, v));
        recordingText.setOnClickListener(v -> onRecordClick(bottomSheetDialog, v));
        selectVideoText.setOnClickListener(v -> onSelectVideoClick(bottomSheetDialog, v));
        selectPhotoText.setOnClickListener(v -> onSelectPhotoClick(bottomSheetDialog, v));

        bottomSheetDialog.show();
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
    }

    public final void onTakePhotoClick(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
        cameraMethods.open(this, MediaType.PICTURE, 0);
    }

    public final void onRecordClick(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
        cameraMethods.open(this, MediaType.RECORD, 15);
    }

    public final void onSelectVideoClick(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
        ImageSelectActivity.startSelect(this, 2);
    }

    public final void onSelectPhotoClick(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
        // The picker is asked for the remaining slots out of nine, not counting the tail tile. For
        // example, [p, p, p, add] has size 4 and gives 9 - 3 = 6. Nine pictures with no tile give
        // 9 - 9 = 0.
        if (!selectedMedia.isEmpty()) {
            int size = selectedMedia.size();
            if (selectedMedia.get(size - 1).getType().equals("add")) {
                ImageSelectActivity.startSelect(this, 9 - (selectedMedia.size() - 1), 1);
            } else {
                ImageSelectActivity.startSelect(this, 9 - selectedMedia.size(), 1);
            }
        } else {
            ImageSelectActivity.startSelect(this, 9, 1);
        }
    }

    /**
     * Choosing a circle resets the activity and goods choices for the same reason as clearing it.
     * It also swaps the icon and prompt for the named label with a clear button.
     */
    private void onCircleSelected(CircleDetail circleDetail) {
        circleId = circleDetail.getId();
        circleName = circleDetail.getName();
        activityId = null;
        clearActivityView.setVisibility(View.GONE);
        selectActivityText.setText("选择活动");
        goodsId = null;
        clearGoodsView.setVisibility(View.GONE);
        selectGoodsText.setText("选择商品");
        circleIcon.setVisibility(View.GONE);
        selectCircleText.setVisibility(View.GONE);
        chooseCircleLayout.setVisibility(View.VISIBLE);
        circleNameText.setText(circleDetail.getName());
        clearCircleView.setVisibility(View.VISIBLE);
        updatePublishButtonState();
    }

    public static void startPublishActivity(Context context, Article article) {
        Intent intent = new Intent(context, PublishActivity.class);
        // The cast selects the Parcelable overload of putExtra, which is what initData reads back
        // with getParcelableExtra. A null article gives a screen with no quoted article.
        intent.putExtra("data", (Parcelable) article);
        context.startActivity(intent);
    }

    /**
     * Uploads one picture per call. Only the success callback starts the next index, so uploads
     * run strictly one at a time in list order, and a call with index equal to the list size does
     * nothing and ends the chain.
     */
    private void uploadMediaItems(int index, List<ManyMediaObject> itemList, String type) {
        if (index < itemList.size()) {
            FileUploader.upload(itemList.get(index).getUri(), PublishActivity.this, new FileUploader.UploadCallback() {
                @Override
                public void callback(Files files) {
                    String imgUrl = files.getUrl();
                    switch (type) {
                        case "pic":
                            progressDialog.setMessage("第" + (index + 1) + "张图片上传完成");
                            uploadedUrls.add(imgUrl);
                            // The next upload is started before the completion check, but its
                            // result arrives through a later callback, so the check below still
                            // sees only the URLs collected so far.
                            uploadMediaItems(index + 1, itemList, type);
                            // The post is submitted once, after the last success. With three
                            // pictures, uploadedUrls reaches size 3 in the third callback; that
                            // request has type 1, the comma-joined URLs and a cover ratio of "4:3"
                            // if the first picture is landscape, otherwise "3:4".
                            if (uploadedUrls.size() == itemList.size()) {
                                publishParam.setImg(TextUtils.join(",", uploadedUrls));
                                publishParam.setType(1L);
                                boolean isLandscape = MediaUtil.isLandscapeImage(PublishActivity.this, itemList.get(0).getUri());
                                publishParam.setCoverRatio(isLandscape ? "4:3" : "3:4");
                                submitPublish(PublishActivity.this, null);
                            }
                            break;
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // A failure dismisses the progress dialog, shows the failed picture's 1-based
                    // number and clears the collected URLs. No later index is tried, because only
                    // success starts the next upload.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    switch (type) {
                        case "pic":
                            ToastUtil.show("第" + (index + 1) + "张图片上传失败：" + msg);
                            uploadedUrls.clear();
                            break;
                    }
                }

                @Override
                public void finish() {
                    UploadHelper.release(this);
                }
            });

        }
    }

    /**
     * This setter and the static getters below give the helper classes access to this activity's
     * fields and views.
     */
    public static void setActivityId(PublishActivity publishActivity, String id) {
        publishActivity.activityId = id;
    }

    /**
     * A null param sends the field publishParam, which the picture and text paths fill in. The
     * video path passes its own freshly built object.
     */
    public final void sendPublishRequest(PublishParam param) {
        ApiClient.getInstance(PublishActivity.this).getRetrofit().create(CircleApi.class).publish(param != null ? param : publishParam).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(PublishActivity.this) {
            @Override
            public void onFinish() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((Result) result);
            }

            // The dialog is dismissed and the server message shown on every reply. The screen
            // finishes only on code 200, so after a failure the form stays filled in for another
            // try.
            public void handleResult(Result result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.show(result.getMsg());
                if (result.getCode() == 200) {
                    PublishActivity.this.finish();
                }
            }
        });
    }

    public static void startVideoPolling(PublishActivity parent, String videoId, String divcol, String videoCover) {
        parent.pollVideoStatus(videoId, divcol, videoCover);
    }

    /**
     * Each call replaces pollRunnable with a new poller and runs it at once. VideoStatusCallback
     * reposts whatever pollRunnable holds, and onDestroy cancels it.
     */
    private void pollVideoStatus(String videoId, String divcol, String videoCover) {
        pollRunnable = new VideoStatusPoller(PublishActivity.this, videoId, divcol, videoCover);
        handler.post(pollRunnable);
    }

    public static String getActivityId(PublishActivity publishActivity) {
        return publishActivity.activityId;
    }

    public static List getVideoList(PublishActivity publishActivity) {
        return publishActivity.videoList;
    }

    public static Article getArticle(PublishActivity publishActivity) {
        return publishActivity.article;
    }

    public static void submitPublish(PublishActivity parent, PublishParam param) {
        parent.sendPublishRequest(param);
    }

    public static String getCircleId(PublishActivity publishActivity) {
        return publishActivity.circleId;
    }

    public static String getCircleName(PublishActivity publishActivity) {
        return publishActivity.circleName;
    }

    public static EditText getContentEdit(PublishActivity publishActivity) {
        return publishActivity.contentEdit;
    }

    public static EditText getTitleEdit(PublishActivity publishActivity) {
        return publishActivity.titleEdit;
    }

    public static String getGoodsId(PublishActivity publishActivity) {
        return publishActivity.goodsId;
    }

    public static ImageView getClearActivityView(PublishActivity publishActivity) {
        return publishActivity.clearActivityView;
    }

    public static LinearLayout getActivitySelectLayout(PublishActivity publishActivity) {
        return publishActivity.activitySelectLayout;
    }

    public static View getActivityLine(PublishActivity publishActivity) {
        return publishActivity.activityLine;
    }

    public static LinearLayout getGoodsSelectLayout(PublishActivity publishActivity) {
        return publishActivity.goodsSelectLayout;
    }

    public static View getGoodsLine(PublishActivity publishActivity) {
        return publishActivity.selectGoodsLine;
    }

    public static void uploadMediaAt(PublishActivity parent, int index, List mediaItems, String type) {
        parent.uploadMediaItems(index, mediaItems, type);
    }

    public static List getUploadedUrls(PublishActivity publishActivity) {
        return publishActivity.uploadedUrls;
    }

    public static ProgressDialog getProgressDialog(PublishActivity publishActivity) {
        return publishActivity.progressDialog;
    }

    public static PublishParam getPublishParam(PublishActivity publishActivity) {
        return publishActivity.publishParam;
    }

    public static TextView getActivityNameText(PublishActivity publishActivity) {
        return publishActivity.selectActivityText;
    }

    public static String getBaseText(PublishActivity publishActivity) {
        return publishActivity.TAG;
    }

    public static String getBaseTextAlt(PublishActivity publishActivity) {
        return publishActivity.TAG;
    }

    public static String getBaseTextSecond(PublishActivity publishActivity) {
        return publishActivity.TAG;
    }

    public static Handler getHandler(PublishActivity publishActivity) {
        return publishActivity.handler;
    }

    public static Runnable getPollRunnable(PublishActivity publishActivity) {
        return publishActivity.pollRunnable;
    }

    /**
     * Enables publishing when title and content are non-blank after trimming, a circle is chosen,
     * and there is at least one real picture or a video. For example, title "a" with content "  "
     * trims to an empty body and gives the gray "no" state.
     */
    public final void updatePublishButtonState() {
        boolean valid;
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        int size = selectedMedia.size();
        if (size > 0 && selectedMedia.get(size - 1).getType().equals("add")) {
            size--;
        }
        valid = size > 0 || !videoList.isEmpty();
        if (!title.isEmpty() && !content.isEmpty() && !TextUtils.isEmpty(circleId) && valid) {
            publishButton.setBackgroundResource(R.drawable.shape_publish_blue);
            publishButton.setTextColor(Color.WHITE);
            publishButton.setTag("yes");
        } else {
            publishButton.setBackgroundResource(R.drawable.shape_publish_gray);
            publishButton.setTextColor(Color.parseColor("#9E9E9E"));
            publishButton.setTag("no");
        }
    }

    @Override
    public void onStatusBarHeight(int topPadding) {
        // Applies only the given top inset, as padding on the root container; the other sides are
        // set to zero.
        container.setPadding(0, topPadding, 0, 0);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results arrive here. "type" 1 is a recording, handled below, and 0 is a photo; in
        // both cases only a dataType other than 1 changes the media lists.
        if (requestCode == CameraMethods.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            int dataType = data.getIntExtra("dataType", 0);
            int type = data.getIntExtra("type", 0);

            if (type == 1) {
                if (dataType == 1) {
                    String uri = data.getStringExtra("uri");
                } else {
                    Uri uriParcelableExtra = data.getParcelableExtra("uri");
                    //视频录制完成，生成视频封面
                    selectedMedia.clear();
                    videoList.clear();
                    ManyMediaObject mediaObject = new ManyMediaObject();
                    mediaObject.setUri(uriParcelableExtra); //视频路径
                    mediaObject.setCoverFile(MediaUtil.getVideoCover(PublishActivity.this, uriParcelableExtra));   //视频截图
                    mediaObject.setType("video");   //视频类型
                    videoList.add(mediaObject);  //设置视频集合，热点设置一个视频
                    mediaList.clear();
                    mediaList.addAll(videoList);
                    mediaAdapter.notifyDataSetChanged();
                }
            }
            if (type == 0) {
                if (dataType == 1) {
                    String uri = data.getStringExtra("uri");
                } else {
                    Uri uriParcelableExtra = data.getParcelableExtra("uri");
                    // A photo clears any video and is appended to the pictures. For example, eight
                    // pictures plus "add": the tile is removed, the ninth picture is added, the
                    // tile is added back, the size reaches 10 and the tile is dropped, leaving
                    // nine pictures and no add button.
                    videoList.clear();
                    if (!selectedMedia.isEmpty()) {
                        int size = selectedMedia.size();
                        //集合中最后一个对象是不是点击加号的对象(add),如果是原集合就删除最后一个对象
                        if (selectedMedia.get(size - 1).getType().equals("add")) {
                            selectedMedia.remove(selectedMedia.size() - 1);
                        }
                    }
                    ManyMediaObject mediaObject = new ManyMediaObject();
                    mediaObject.setUri(uriParcelableExtra);
                    mediaObject.setType("pic");
                    selectedMedia.add(mediaObject);  // 插入图片类型的对象到原集合

                    ManyMediaObject object = new ManyMediaObject();
                    object.setUri(Uri.parse("https://www.baidu.com"));
                    object.setType("add");
                    selectedMedia.add(object); //add集合
                    if (selectedMedia.size() == 10) {
                        selectedMedia.remove(selectedMedia.size() - 1);//已满9张图片,移除最后一个add对象
                    }
                    mediaList.clear();
                    mediaList.addAll(selectedMedia);
                    mediaAdapter.notifyDataSetChanged();
                }
            }
            updatePublishButtonState();
        }
        // Results from ImageSelectActivity arrive here. "type" 1 carries a list of chosen image
        // URIs under "image_selects"; any other type carries one video URI under the same key.
        if (requestCode == ImageSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            int type = data.getIntExtra("type", 0);
            if (type == 1) {
                videoList.clear();
                ArrayList<Uri> uriParcelableExtra = data.getParcelableArrayListExtra("image_selects");
                if (uriParcelableExtra == null) {
                    return;
                }

                if (!selectedMedia.isEmpty()) {
                    int size = selectedMedia.size();
                    //集合中最后一个对象是不是点击加号的对象(add),如果是原集合就删除最后一个对象
                    if (selectedMedia.get(size - 1).getType().equals("add")) {
                        selectedMedia.remove(selectedMedia.size() - 1);
                    }
                }

                for (Uri uri : uriParcelableExtra) {
                    Objects.toString(uri);
                    ManyMediaObject mediaObject = new ManyMediaObject();
                    mediaObject.setUri(uri);
                    mediaObject.setType("pic");
                    selectedMedia.add(mediaObject);  // 插入图片类型的对象到原集合
                }
                ManyMediaObject object = new ManyMediaObject();
                object.setUri(Uri.parse("https://www.baidu.com"));
                object.setType("add");
                selectedMedia.add(object); //add集合
                if (selectedMedia.size() == 10) {
                    selectedMedia.remove(selectedMedia.size() - 1);//已满9张图片,移除最后一个add对象
                }
                mediaList.clear();
                mediaList.addAll(selectedMedia);
                mediaAdapter.notifyDataSetChanged();
            } else {
                Uri uriParcelableExtra = data.getParcelableExtra("image_selects");
                // The size check runs before any list is touched, so a rejected video leaves the
                // current media and the button state unchanged.
                boolean videoSizeValidation = MediaUtil.isVideoOversize(PublishActivity.this, uriParcelableExtra);
                if (videoSizeValidation) {
                    ToastUtil.show("视频大小请不要超过300MB");
                    return;
                } else {
                    // An accepted video replaces all pictures and any earlier video, and its cover
                    // frame is extracted now for the later cover upload.
                    selectedMedia.clear();
                    data.getParcelableExtra("cover_selects");
                    videoList.clear();   //每次添加视频，要清空视频对象，热点只有一个视频

                    ManyMediaObject mediaObject = new ManyMediaObject();
                    mediaObject.setUri(uriParcelableExtra); //视频路径
                    mediaObject.setCoverFile(MediaUtil.getVideoCover(PublishActivity.this, uriParcelableExtra));   //视频截图
                    mediaObject.setType("video");   //视频类型
                    videoList.add(mediaObject);  //设置视频集合，热点设置一个视频
                    mediaList.clear();
                    mediaList.addAll(videoList);
                    mediaAdapter.notifyDataSetChanged();
                }
            }
            updatePublishButtonState();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending status poll so the poller is not reposted for this activity after it
        // is destroyed.
        if (handler != null && pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
        super.onDestroy();
    }
}

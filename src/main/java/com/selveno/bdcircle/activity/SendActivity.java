/*
 * Screen for composing a post to a circle. The user picks the target circle from a dropdown loaded
 * at start, types an optional title and the required body text, and attaches photos or one video
 * from the camera or the image picker. The launch type in the intent decides whether the title
 * field shows and which picker opens as soon as the login check passes. On publish, attached media
 * are uploaded first, and their URLs, sizes and video info go to the send presenter. A successful
 * send posts an event, completes any loaded points tasks and closes the screen with RESULT_OK.
 */
package com.selveno.bdcircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdcircle.R;
import com.selveno.newcircle.entity.CircleDetail;
import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdcircle.views.DialogChoosePhoto;
import com.selveno.bdcircle.views.SendGridView;
import com.selveno.bdcircle.views.SendTopSelectView;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdintegral.data.IntegralConfigLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.loading.CenterLoadingDialog;
import com.selveno.fileselector.activity.ImageSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import callbacks.ListCallback;
import callbacks.VoidCallback;

import camera.CameraManager;
import camera.CameraMethods;
import camera.MediaType;

import app.model.CircleId;

import app.util3.ImageUtil;

import integral.reward.IntegralTaskUtil;

import app.circle3.CircleListPresenter;
import app.circle3.CircleSendPresenter;

import app.screen.ScreenUtils;

import app.circle2.CircleSdkManager;

import app.session.LoginManager;

import statusbar.StatusBarUtil;

import app.toast.ToastUtil;

import upload.FileUploader;
import upload.UploadHelper;

import navigation.AppNavigator;

public class SendActivity extends CheckLoginActivity {
    /**
     * Created on the first getTopInfo call and reused on later calls, so its callback is the one
     * captured then.
     */
    public CircleListPresenter circleLoader;
    public TextView titleText, rightButton;
    public RelativeLayout titleBody;
    public ImageView backButton, arrowView;
    public EditText titleEdit, contentEdit;
    public CenterLoadingDialog loadingDialog;
    public CircleSendPresenter publisher;
    public SendGridView gridView;
    /**
     * Comes from the launch intent and may be null. It only preselects a dropdown entry and is
     * sent in the event posted after a successful publish; the id actually published is taken from
     * the dropdown selection.
     */
    public String circleId;
    public LinearLayout pageLayout;
    public SendTopSelectView topSelectView;
    /**
     * 0-图文模式
     * 1-拍照
     * 2-摄像
     * 3-拍照或摄像
     * 4-选择图片
     * 5-打开选择页（模式2）
     * 6-选择图片或视频
     */
    public int startType = 0;
    /**
     * Filled asynchronously by the loader started in initData. It stays null if that load fails or
     * has not returned by the time a publish succeeds, and then no points tasks are completed.
     */
    public List integralConfigs;

    public final int maxPhotoCount = 9;
    /**
     * Built on the first request and reused afterwards, with refresh called before each later
     * show.
     */
    public DialogChoosePhoto choosePhotoDialog = null;
    /**
     * Read once when the activity is constructed. Every camera call checks it for null, so without
     * camera methods the camera options do nothing.
     */
    public CameraMethods cameraMethods = CameraManager.getInstance().getCameraMethods();


    /**
     * The NEW_TASK flag is added only for non-Activity contexts, because Android needs it to start
     * an activity from outside an activity. type is stored as startType and uses the values listed
     * on that field.
     */
    public static void launch(final Context context, String circleId, final int type) {
        Intent intent = new Intent(context, SendActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("startType", type);
        intent.putExtra("circleId", circleId);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // A missing extra defaults to 0, which is the text-and-image mode.
        startType = getIntent().getIntExtra("startType", 0);
        circleId = getIntent().getStringExtra("circleId");

        titleText.setText("选择圈子");

        topSelectView.setListener(this::onTopSelected);
        // The title is only editable in mode 0. That is also the only mode that publishCircle
        // flags as long text.
        if (startType == 0) {
            titleEdit.setVisibility(View.VISIBLE);
        } else {
            titleEdit.setVisibility(View.GONE);
        }

        // The result is kept for use after a successful publish. Load errors are ignored, so
        // publishing still works without points configs.
        new IntegralConfigLoader(this).load(6, new IntegralConfigLoader.Callback() {
            @Override
            public void onLoaded(List integralConfigs) {
                SendActivity.this.integralConfigs = integralConfigs;
            }

            @Override
            public void error() {

            }
        });

        backButton.setOnClickListener(this::onBackClick);
        titleBody.setOnClickListener(this::onTitleClick);
        rightButton.setOnClickListener(this::onPublishClick);
        gridView.setListener(this::showChoosePhotoDialog);

        getTopInfo();

        // When the user is not logged in, the login screen opens. With the SDK flag off this
        // always happens; with it on, it happens only for modes other than 0, so text posts can be
        // drafted first. The activity stays open behind the login screen, and onRestart closes it
        // when needed.
        if (!LoginManager.getInstance(this).isLoggedIn()) {
            if (!CircleSdkManager.getInstance().isEnabled()) {
                ToastUtil.show("请先登录");
                AppNavigator.toLogin(this);
                return;
            }
            if (CircleSdkManager.getInstance().isEnabled() && startType != 0) {
                ToastUtil.show("请先登录");
                AppNavigator.toLogin(this);
                return;
            }
        }
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.asdk_activity_send_layout);
        backButton = findViewById(R.id.title_back);
        titleEdit = findViewById(R.id.s_edit_title);
        titleBody = findViewById(R.id.title_cbody);
        titleText = findViewById(R.id.title_content);
        arrowView = findViewById(R.id.title_arrow);
        rightButton = findViewById(R.id.title_rtxt);
        contentEdit = findViewById(R.id.s_edit);
        gridView = findViewById(R.id.send_grid_view);
        topSelectView = findViewById(R.id.top_select);
        pageLayout = findViewById(R.id.page_out);
    }

    /**
     * Fills the dropdown and chooses the first circle shown. With no circleId, that is the first
     * entry; otherwise it is the matching entry, or the first entry if none matches. A null or
     * empty list leaves nothing selected.
     */
    private void getTopInfo() {
        if (circleLoader == null) {
            circleLoader = new CircleListPresenter(this, new ListCallback() {
                @Override
                public void onListLoaded(List list) {
                    topSelectView.setList(list);

                    if (list != null && list.size() != 0) {
                        if (TextUtils.isEmpty(circleId)) {
                            setTopText((CircleDetail) list.get(0));
                            topSelectView.setSelect(0);
                        } else {
                            boolean isc = false;
                            // Until a match is found, each pass resets the choice to the first
                            // entry; once isc is true, later passes keep it. For example, with
                            // circleId matching index 2, indices 0 and 1 select entry 0 and index
                            // 2 selects itself, so the final choice is 2.
                            for (int i = 0; i < list.size(); i++) {
                                CircleDetail tmp = (CircleDetail) list.get(i);
                                if (circleId.equals(tmp.getId())) {
                                    setTopText(tmp);
                                    isc = true;
                                    topSelectView.setSelect(i);
                                }

                                if (!isc) {
                                    setTopText((CircleDetail) list.get(0));
                                    topSelectView.setSelect(0);
                                }
                            }
                        }
                    }
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {

                }
            });
        }
        // Runs on every call, so calling getTopInfo again reloads the list through the same
        // presenter.
        circleLoader.loadCircles();
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The grid is kept 40dp narrower than the screen width. For example, a 1080px width with
        // 40dp converting to 120px gives a 960px limit.
        int maxWidth = ScreenUtils.getOrientedWidth(this) - ScreenUtils.dpToPx(this, 40.0F);
        gridView.setMaxWidth(maxWidth);
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // Same 40dp margin as portrait mode, but measured from getScreenWidth instead of the
        // oriented width.
        int maxWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 40.0F);
        gridView.setMaxWidth(maxWidth);
    }

    @Override
    public void onLoginChecked() {
        //已登录
        if (LoginManager.getInstance(this).isLoggedIn()) {
            // A logged-in user gets the picker for the launch mode straight away.
            gridView.setVisibility(View.VISIBLE);
            openPicker();
        } else {
            // INVISIBLE, not GONE, so the grid keeps its space in the layout while hidden.
            gridView.setVisibility(View.INVISIBLE);
        }
    }

    public final void postSingleImage(final Uri path) {
        if (path == null) {
            return;
        }
        // Posting to the main looper lets camera or other background callers hand over results,
        // while the grid itself is only touched on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> addImageToGrid(path));
    }

    public final void postVideo(final Uri path, final Uri cover) {
        if (path == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> addVideoToGrid(path, cover));
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a Uri for a file path. On Android N and later it uses a FileProvider content Uri,
     * with the authority set to the application id plus ".provider". It returns null if
     * FileProvider throws, for example when the file lies outside the provider's configured paths.
     * Older versions get a plain file Uri.
     */
    public final Uri getUriForPath(String path) {
        File file = new File(path);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String authority = CircleSdkManager.getInstance().getApplicationId() + ".provider";
                return FileProvider.getUriForFile(this, authority, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return Uri.fromFile(file);
        }
        return null;
    }

    /**
     * 添加图片到表格
     *
     * @param uri 图片路径
     */
    public final void addImageToGrid(Uri uri) {
        gridView.addImage(uri);
    }

    /**
     * 添加视频到表格
     *
     * @param uri 视频路径
     * @param coverUri  视频封面路径
     */
    public final void addVideoToGrid(Uri uri, Uri coverUri) {
        gridView.addVideo(uri, coverUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照/摄像返回
        if (requestCode == CameraMethods.REQUEST_CODE) {
            // A camera result can carry plain paths (dataType 1), which are turned into Uris here,
            // or ready Uris. type 0 means a photo; any other type is a video, and a missing cover
            // is replaced by a thumbnail taken from the video.
            if (resultCode == RESULT_OK && data != null) {
                int dataType = data.getIntExtra("dataType", 0);
                int type = data.getIntExtra("type", 0);
                Uri uri, coverUri;

                if (dataType == 1) {
                    String pathUri = data.getStringExtra("uri");
                    String pathCover = data.getStringExtra("cover");
                    uri = pathUri != null ? getUriForPath(pathUri) : null;
                    coverUri = pathCover != null ? getUriForPath(pathCover) : null;
                } else {
                    uri = data.getParcelableExtra("uri");
                    coverUri = data.getParcelableExtra("cover");
                }

                if (uri != null) {
                    if (type == 0) {
                        postSingleImage(uri);
                    } else {
                        if (coverUri != null) {
                            postVideo(uri, coverUri);
                        } else {
                            postVideo(uri, ImageUtil.getVideoThumbnail(this, uri));
                        }
                    }
                } else {
                    // No usable result: the screen closes only if the grid is empty. This way,
                    // cancelling the picker that opened automatically on entry leaves the screen,
                    // while cancelling a later pick keeps the draft.
                    if (!gridView.hasMedia()) {
                        finish();
                    }
                }
            } else {
                if (!gridView.hasMedia()) {
                    finish();
                }
            }
        // 相册选择返回
        } else if (requestCode == ImageSelectActivity.REQUEST_CODE) {
            // A gallery result of type 1 is a list of image Uris. Any other type is treated as a
            // single video, whose cover is generated from a thumbnail.
            if (resultCode == RESULT_OK && data != null) {
                int type = data.getIntExtra("type", 0);
                if (type == 1) {
                    ArrayList<Uri> selects = data.getParcelableArrayListExtra("image_selects");
                    gridView.addImages(selects);
                } else {
                    Uri result = data.getParcelableExtra("image_selects");
                    Uri cover = ImageUtil.getVideoThumbnail(this, result);
                    gridView.addVideo(result, cover);
                }
            } else {
                if (!gridView.hasMedia()) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Runs when the user comes back from another screen, such as login. Closing here ends a
        // compose session that could not go on, following the same SDK-flag and mode conditions
        // checked at start.
        if (!CircleSdkManager.getInstance().isEnabled() && !LoginManager.getInstance(this).isLoggedIn()) {
            finish();
        }
        if (CircleSdkManager.getInstance().isEnabled() && startType != 0 && !LoginManager.getInstance(this).isLoggedIn()) {
            finish();
        }
    }

    /**
     * 返回
     *
     * @param v 控件
     */
    private void onBackClick(View v) {
        finish();
    }

    /**
     * 标题点击
     *
     * @param v 控件
     */
    private void onTitleClick(View v) {
        toggleTopSelect();
    }

    /**
     * 选择圈子回调
     *
     * @param item 圈子信息
     */
    public final void onTopSelected(CircleDetail item) {
        setTopText(item);
        topSelectView.hide();
        arrowView.setImageResource(R.drawable.asdk_ic_down_black);
    }

    /**
     * 设置标题栏
     *
     * @param item 圈子名称
     */
    private void setTopText(CircleDetail item) {
        titleText.setText(item.getName());
    }

    /**
     * 发布
     *
     * @param v 控件
     */
    public final void onPublishClick(View v) {
        publish();
    }

    /**
     * 显示选择图片弹框
     */
    private void showChoosePhotoDialog() {
        // The media dialog only opens for a logged-in user; otherwise the tap does nothing.
        if (LoginManager.getInstance(this).isLoggedIn()) {
            if (choosePhotoDialog == null) {
                choosePhotoDialog = new DialogChoosePhoto(SendActivity.this, true) {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onAlbum() {
                        // getLastCount is the number of free grid slots and becomes the picker's
                        // maximum. A value of 0 stops the pick before the picker opens.
                        int maxCount = gridView.getLastCount();
                        if (maxCount == 0) {
                            ToastUtil.show("已达到最大选择数");
                            return;
                        }
                        // Picker selectType 0 (images or video) is allowed only in a media mode
                        // and only while the grid holds at most one item. Otherwise selectType is
                        // 1 (images only). For example, mode 3 with an empty grid gives 0, and
                        // mode 0 always gives 1.
                        int selectType = gridView.getFileList().size() <= 1 && startType != 0 ? 0 : 1;
                        ImageSelectActivity.startSelect(SendActivity.this, maxCount, selectType);
                    }


                    @Override
                    public void onCamera() {
                        // Uses the same rule as the album choice: photo or video while the grid is
                        // nearly empty in a media mode, otherwise photos only.
                        if (gridView.getFileList().size() <= 1 && startType != 0) {
                            if (cameraMethods != null) {
                                cameraMethods.open(SendActivity.this, MediaType.BOTH, 15);
                            }
                        } else {
                            if (cameraMethods != null) {
                                cameraMethods.open(SendActivity.this, MediaType.PICTURE, 0);
                            }
                        }
                    }

                    @Override
                    public void onClose() {

                    }
                };
            } else {
                choosePhotoDialog.refresh();
            }
            if (!choosePhotoDialog.isShowing()) {
                choosePhotoDialog.show();
            }
        }
    }

    @Override
    public void onStatusBarHeight(int keyboardHeight) {
        // Shifts the whole page down by the height reported by the base class.
        pageLayout.setPadding(0, keyboardHeight, 0, 0);
    }

    /**
     * Maps the launch mode to the first picker. Mode 0 and unknown values open nothing. The
     * gallery modes allow up to 9 picks: mode 4 takes images only, and mode 6 also allows a video.
     */
    public final void openPicker() {
        switch (startType) {
            case 1:
                if (cameraMethods != null) {
                    cameraMethods.open(this, MediaType.PICTURE, 0);
                }
                break;
            case 2:
                if (cameraMethods != null) {
                    cameraMethods.open(this, MediaType.RECORD, 15);
                }
                break;
            case 3:
                if (cameraMethods != null) {
                    cameraMethods.open(this, MediaType.BOTH, 15);
                }
                break;
            case 4:
                ImageSelectActivity.startSelect(this, 9, 1);
                break;
            case 5:
                ImageSelectActivity.startSelect(this, 2);
                break;
            case 6:
                ImageSelectActivity.startSelect(this, 9, 0);
                break;
        }
    }

    /**
     * 圈子选择
     */
    public void toggleTopSelect() {
        // The arrow icon tracks the dropdown state, pointing down while it is hidden and up while
        // it is shown.
        if (topSelectView.getVisibility() == View.VISIBLE) {
            topSelectView.hide();
            arrowView.setImageResource(R.drawable.asdk_ic_down_black);
        } else {
            topSelectView.show();
            arrowView.setImageResource(R.drawable.asdk_ic_up_black);
        }
    }

    /**
     * 显示Loading
     *
     * @param msg 提示
     */
    public final void showLoading(String msg) {
        // One dialog is reused for every message, so the upload and submit stages only change its
        // text.
        if (loadingDialog == null) {
            loadingDialog = new CenterLoadingDialog.Builder(this)
                    .setMessage(msg)
                    .create();
        } else {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    /**
     * 发布到圈子
     *
     * @param title       标题
     * @param content     内容
     * @param img         图片url,支持多个，逗号分隔
     * @param imgMsg      图片文件信息
     * @param video       视频url，支持一个
     * @param videoCover  视频封面
     * @param videoMsgStr 视频文件信息
     */
    public void publishCircle(String title, String content, String img, String imgMsg, String video, final String videoCover, String videoMsgStr) {
        showLoading("正在提交...");
        if (publisher == null) {
            // Created once. Later calls reuse the presenter and its callback, and only the param
            // built below changes per call.
            publisher = new CircleSendPresenter(this, new VoidCallback() {
                @Override
                public void onDone() {
                    // The event carries the circleId from the launch intent, which may be null,
                    // not the circle chosen in the dropdown.
                    EventBus.getDefault().post(new CircleId(circleId));
                    dismissLoadingDialog();
                    // Every loaded points config is reported as completed once per successful
                    // post.
                    if (integralConfigs != null && integralConfigs.size() > 0) {
                        for (Object o : integralConfigs) {
                            IntegralConfig config = (IntegralConfig) o;
                            IntegralTaskUtil.completeMission(SendActivity.this, config.getId(), null, null);
                        }
                    }

                    ToastUtil.show("发布成功");
                    setResult(RESULT_OK);
                    SendActivity.this.finish();
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    dismissLoadingDialog();
                    ToastUtil.show("发布失败");
                }
            });
        }
        // publish has already rejected a null selection before reaching this point.
        String id = topSelectView.getSelect().getId();

        SendCircleParam param = new SendCircleParam();
        param.setCircleId(id);
        param.setTitle(title);
        param.setContent(content);
        param.setImg(img);
        param.setVideo(video);
        param.setVideoCover(videoCover);
        // The long text flag is 1 only in mode 0, the one mode that shows the title field.
        param.setLongText(startType == 0 ? 1 : 0);
        param.setVideoMsg(videoMsgStr);
        param.setImgMsg(imgMsg);
        publisher.sendCircle(param);
    }

    /**
     * 提交发布请求
     */
    public void publish() {
        // Checks run in this order: circle selected, then non-empty body text. The title may be
        // empty.
        if (topSelectView.getSelect() == null) {
            ToastUtil.show("请选择圈子");
            return;
        }
        final String title = titleEdit.getText().toString().trim();
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入内容");
            return;
        }

        List files = gridView.getFileList();
        // Picks the upload path from the grid contents: a single type 1 item is a video with an
        // optional cover, a single type 2 item publishes with no media, and anything else goes
        // down the image path.
        if (files.size() == 1 && ((SendGridView.GridItem) files.get(0)).type == 1) {
            final Uri video = ((SendGridView.GridItem) files.get(0)).uri;
            final Uri cover = ((SendGridView.GridItem) files.get(0)).cover;
            // A video item without a Uri publishes as text only.
            if (video == null) {
                publishCircle(title, content, null, null, null, null, null);
            } else {
                showLoading("正在上传视频...");
                // Slot 0 tracks the video upload and slot 1 the cover upload. Whichever callback
                // finishes second sees both counters at 1 and publishes. When there is no separate
                // cover, slot 1 is marked done up front, so only the video callback is needed.
                final int[] count = {0, 0};
                final String[] urls = {null, null};
                final String[] msgs = {null};
                FileUploader.upload(video, this, new FileUploader.UploadCallback() {
                    @Override
                    public void callback(Files files) {
                        count[0] = 1;
                        urls[0] = files.getUrl();
                        msgs[0] = files.getVideoMsg();
                        if (count[0] == 1 && count[1] == 1) {
                            // If the cover URL is not known yet, the cover returned with the video
                            // upload (getMcover) is used instead.
                            publishCircle(title, content, null, null, urls[0], urls[1] == null ? files.getMcover() : urls[1], msgs[0]);
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        ToastUtil.show(msg);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void finish() {
                        // Unregisters this callback from UploadHelper once the upload ends.
                        UploadHelper.release(this);
                    }
                });
                if (cover != null && cover != video) {
                    FileUploader.upload(cover, this, new FileUploader.UploadCallback() {
                        @Override
                        public void callback(Files files) {
                            count[1] = 1;
                            urls[1] = files.getUrl();
                            if (count[0] == 1 && count[1] == 1) {
                                publishCircle(title, content, null, null, urls[0], urls[1], msgs[0]);
                            }
                        }

                        @Override
                        public void error(int code, String msg) {
                            ToastUtil.show(msg);
                            count[1] = 1;
                            if (count[0] == 1 && count[1] == 1) {
                                publishCircle(title, content, null, null, urls[0], urls[1], msgs[0]);
                            }
                        }

                        @Override
                        public void finish() {
                            // The local cover file is deleted once its upload ends, whether it
                            // succeeded or failed.
                            ImageUtil.deleteMedia(SendActivity.this, cover);
                            UploadHelper.release(this);
                        }
                    });
                } else {
                    count[1] = 1;
                }
            }
        } else {
            // A lone type 2 item is published with no media fields.
            if (files.size() == 1 && ((SendGridView.GridItem) files.get(0)).type == 2) {
                publishCircle(title, content, null, null, null, null, null);
            } else {
                showLoading("正在上传图片...");
                // count[0] counts finished uploads, and publishing starts when it reaches the
                // grid's item count. Each URL is added with a leading comma that substring(1)
                // removes: uploads a and b give ",a,b", which becomes "a,b". The width and height
                // entries in wh are added in the order the uploads complete.
                final int[] count = {0};
                StringBuilder imgStr = new StringBuilder();
                final JSONArray wh = new JSONArray();
                for (Object item : files) {
                    final int type = ((SendGridView.GridItem) item).type;
                    if (type == 0) {
                        Uri uri = ((SendGridView.GridItem) item).uri;
                        if (uri != null) {
                            FileUploader.upload(uri, this, new FileUploader.UploadCallback() {
                                @Override
                                public void callback(Files uploaded) {
                                    imgStr.append(",").append(uploaded.getUrl());
                                    JSONObject o = new JSONObject();
                                    try {
                                        o.put("width", uploaded.getImgWidth());
                                        o.put("height", uploaded.getImgHeight());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    wh.put(o);
                                    if (++count[0] == files.size()) {
                                        publishCircle(title, content, imgStr.substring(1), wh.toString(), null, null, null);
                                    }
                                }

                                @Override
                                public void error(int code, String msg) {
                                    ToastUtil.show(msg);
                                    dismissLoadingDialog();
                                }

                                @Override
                                public void finish() {
                                    UploadHelper.release(this);
                                }
                            });
                            continue;
                        }
                    }
                    // 非图片项或无路径的图片项计入数量后结束遍历
                    count[0]++;
                    break;
                }
            }
        }
    }
}

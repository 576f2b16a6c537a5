/*
 * Lets a logged-in user write a post for a chosen circle, with typed text, optional pictures or a
 * single video, and an optional shared article passed in through the launch intent. The submit
 * button's tag string "yes" or "no" records whether both trimmed text and a circle are present,
 * and submitPost reads it. Pictures are uploaded one after another by uploadMediaItems and then
 * published as type 1. For a video, the cover and the file are uploaded, and then
 * VideoStatusPoller and VideoStatusCallback poll the server on the shared main-thread handler
 * until processing reports done; the callback publishes the post as type 2. A post with no media
 * is published at once as type 0, and imageList or videoList is copied into mediaItems, which the
 * grid adapter shows, after every change.
 */
package com.selveno.newcircle.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.circle.CircleModule;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.fileselector.activity.ImageSelectActivity;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.SubmitManyMediaAdapter;
import com.selveno.newcircle.entity.CircleDetail;
import com.selveno.newcircle.entity.ManyMediaObject;
import com.selveno.newcircle.entity.SaveThemeParam;
import com.selveno.newcircle.view.ScaleRelativeLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.circle.dialog.ChooseCircleDialog;

import app.circle3.CircleApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import k7.MediaUtil;

import mainthread.MainSchedulers;

import background.IoSchedulers;

import app.toast.ToastUtil;

import upload.FileUploader;
import upload.UploadHelper;

import camera.CameraManager;
import camera.CameraMethods;
import camera.MediaType;

import app.screen.ThemeConfig;

import navigation.AppNavigator;

import network.ApiClient;
import network.ApiObserver;
import network.WebConfig;

import app.glide.ImageLoader;

/**
 * Holds the whole compose state in public fields because VideoStatusPoller and VideoStatusCallback
 * read the handler, pollRunnable, circle, text, article and videoList straight from this activity.
 */
public class SubmitActivity extends NeedLoginActivity {

    //상단 돌아가기와 게시 버튼
    public TextView submitButton; //发布按钮
    /**
     * Shared article read from the "data" extra in initView, or null when none was passed; when
     * set, its id, title, first cover, divcol and url are copied into every post param, both here
     * and in VideoStatusCallback.
     */
    public Article article;
    //내용 입력창
    public EditText contentEditText; //内容输入框
    /**
     * Shows the trimmed text length over 500, updated on every change by the text watcher.
     */
    public TextView numberText; //计算输入字符个数
    //사진과 동영상을 표시하는 RecyclerView
    public RecyclerView mediaRecyclerView; //显示图片、视频recyclerview
    /**
     * Backed by mediaItems, so each rebuild of that list has to be followed by
     * notifyDataSetChanged for the grid to change.
     */
    public SubmitManyMediaAdapter mediaAdapter;
    //선택한 사진과 동영상을 저장하는 통합 컬렉션
    public ArrayList mediaItems = new ArrayList();//统一集合，图片、视频添加进去
    /**
     * Picked pictures as ManyMediaObject items of type "pic", normally followed by one trailing
     * item of type "add" that the grid shows as the add tile; any code that counts, indexes or
     * uploads pictures first checks for and skips that last entry.
     */
    public List imageList = new ArrayList();
    /**
     * Each place that adds a video clears this list first and adds a single item, so it holds zero
     * or one "video" item.
     */
    public List videoList = new ArrayList();
    //업로드 성공한 사진 경로 저장
    public List uploadedUrls = new ArrayList();

    //카메라 권한 획득 및 촬영 기능
    public final CameraMethods cameraMethods = CameraManager.getInstance().getCameraMethods();
    //파라미터 객체 설정
    public SaveThemeParam themeParam;

    /**
     * Large empty-state tile; it is hidden whenever the media grid is shown and shown again when
     * the grid empties.
     */
    public ScaleRelativeLayout addLayout;

    //인터페이스에 진행률 표시창
    public ProgressDialog progressDialog;

    //제한되지 않음, 선택된 권역, 권역 이름을 표시하는 레이아웃
    public LinearLayout selectCircleLayout; //控制还没有选中圈时，显示的布局
    public LinearLayout selectedCircleLayout;//控制选中圈了，显示的布局
    //线上选择的圈子名字
    public TextView selectedCircleName;

    public BaseImageView closeImage;

    /**
     * Id of the chosen circle, null until one is picked and set back to null by the close icon;
     * both the text watcher and onCircleSelected need it non-empty before they enable submitting.
     */
    public String circleId;
    /**
     * Kept alongside the id so VideoStatusCallback can copy the name into the video post's param.
     */
    public String circleName;

    //分享的链接
    public LinearLayout shareLayout;

    /**
     * Must be checked for submitPost to go on; otherwise the tap only shows a toast asking the
     * user to accept the disclaimer.
     */
    public CheckBox agreeCheckBox;
    /**
     * Main-looper handler shared with the poller and its callback; the callback reposts
     * pollRunnable on it every 5000 ms, and onDestroy removes the pending post.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The poller currently in use; VideoStatusCallback reposts and removes this exact instance
     * through the field, so it must be assigned before the first post.
     */
    public Runnable pollRunnable;

    /**
     * Puts the article under the "data" extra, which initView reads back to show the share card
     * and which submitPost copies into the post.
     */
    public static void launch(Context context, Article article) {
        Intent intent = new Intent(context, SubmitActivity.class);
        intent.putExtra("data", article);
        context.startActivity(intent);
    }


    @Override
    public void initData() {

    }

    /**
     * Binds the layout and wires the text watcher, the grid actions, the circle picker, the add
     * tile and the disclaimer link, then reads the shared article; onCreateLayout runs only after
     * both circle layouts and the name view are bound, because it styles them.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_submit);
        //상단 돌아가기 텍스트 버튼
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton = findViewById(R.id.tv_submit);
        // The button's enabled state lives in its tag and look, not in clickability:
        // setOnClickListener just below makes the view clickable again, and submitPost checks the
        // tag on each tap.
        submitButton.setBackgroundResource(R.drawable.shape_no_submit);
        submitButton.setTextColor(Color.parseColor("#B4B4B4"));
        submitButton.setClickable(false);
        // Starts at "no" because there is neither text nor a circle yet.
        submitButton.setTag("no");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPost();
            }
        });
        //内容输入框
        numberText = findViewById(R.id.tv_number);
        contentEditText = findViewById(R.id.et_centent);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 获取当前输入内容
                String input = s.toString().trim();

                if (!TextUtils.isEmpty(input)) {
                    // 设置输入字符数量
                    numberText.setText(input.length() + "/500");
                } else {
                    numberText.setText("0/500");
                }
                // Enables only with both a circle and text; for example, with circleId set, typing
                // " hi " shows 2/500 and sets the tag to "yes", while clearing the text turns it
                // back to "no".
                if ((!TextUtils.isEmpty(circleId)) && (!TextUtils.isEmpty(input))) {
                    submitButton.setBackgroundResource(R.drawable.shape_can_submit);
                    submitButton.setTextColor(Color.WHITE);
                    submitButton.setTag("yes");
                } else {
                    submitButton.setBackgroundResource(R.drawable.shape_no_submit);
                    submitButton.setTextColor(Color.parseColor("#B4B4B4"));
                    submitButton.setTag("no");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //사진 및 동영상 선택 시 넣는 onActivityResult
        //显示图片、视频recyclerview
        mediaRecyclerView = findViewById(R.id.rv_media);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(4);
        mediaRecyclerView.addItemDecoration(itemDecoration);
        // The adapter renders mediaItems and reports taps back through the listener below.
        mediaAdapter = new SubmitManyMediaAdapter(this, mediaItems);
        mediaRecyclerView.setAdapter(mediaAdapter);

        // The type string names the tapped action: "delete" for a picture, "delete_video" for the
        // video, and "add" for the placeholder tile.
        mediaAdapter.setOnItemClickListener(new SubmitManyMediaAdapter.OnMediaActionListener() {
            @Override
            public void onAction(int position, String type) {
                // 判断点击类型
                if (type.equals("delete")) {
                    // Drops the trailing add placeholder first, then removes the picture and
                    // appends a fresh placeholder; for example, [p0, p1, add] with position 1
                    // becomes [p0, p1], then [p0], then [p0, add].
                    if (imageList.size() > 0) {
                        if (((ManyMediaObject) imageList.get(imageList.size() - 1)).getType().equals("add")) {
                            imageList.remove(imageList.size() - 1);
                        }
                        imageList.remove(position);
                        ManyMediaObject imageObject = new ManyMediaObject();
                        imageObject.setUri(Uri.parse("https://www.baidu.com"));
                        imageObject.setType("add");
                        imageList.add(imageObject);
                        mediaItems.clear();
                        mediaItems.addAll(imageList);
                        // Pictures use a three-column grid, while videos use two columns, so the
                        // layout manager is set again on every rebuild.
                        mediaRecyclerView.setLayoutManager(new GridLayoutManager(SubmitActivity.this, 3));
                        mediaAdapter.notifyDataSetChanged();
                        // A size of 1 means only the placeholder is left, so the grid is hidden
                        // and the big add tile returns.
                        if (imageList.size() == 1) {
                            addLayout.setVisibility(View.VISIBLE);
                            //处理RecyclerView显示隐藏
                            mediaRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }
                if (type.equals("delete_video")) {
                    if (videoList.size() > 0) {
                        // The only video is removed, so mediaItems ends up empty and the
                        // empty-state tile comes back.
                        videoList.remove(position);
                        //处理添加图片显示隐藏
                        mediaItems.clear();
                        mediaItems.addAll(videoList);
                        addLayout.setVisibility(View.VISIBLE);
                        //处理RecyclerView显示隐藏
                        mediaRecyclerView.setVisibility(View.GONE);
                    }
                }
                if (type.equals("add")) {
                    // The placeholder only appears inside a picture grid, so this sheet offers
                    // picture options only.
                    showPublishTypeDialog("pic");
                }
            }
        });

        //控制还没有选中圈时，显示的布局
        selectCircleLayout = findViewById(R.id.ll_select_circle);
        selectCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked CircleDetail comes back through onCircleSelected, which swaps the two
                // circle layouts and may enable submitting.
                ChooseCircleDialog circleSelector = ChooseCircleDialog.getInstance();
                circleSelector.setOnItemClickListener(new ChooseCircleDialog.CircleClickListener() {
                    @Override
                    public void onCircleClick(CircleDetail circleDetail) {
                        onCircleSelected(circleDetail);
                    }
                });
                circleSelector.show(SubmitActivity.this, SubmitActivity.this);
            }
        });
        //控制选中圈了，显示的布局
        selectedCircleLayout = findViewById(R.id.ll_already_select_circle);
        //线上选择的圈子名字
        selectedCircleName = findViewById(R.id.tv_already_circle_name);
        onCreateLayout();

        //클릭시 이벤트 처리
        addLayout = findViewById(R.id.srl_add);
        // The empty-state tile offers all four options, covering both pictures and video.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishTypeDialog("all");
            }
        });


        // The user cannot dismiss this dialog; it is closed by upload errors and by publishTheme's
        // callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        agreeCheckBox = findViewById(R.id.cb);
        shareLayout = findViewById(R.id.ll_share);
        // When an article is present, the share card is shown with its first cover, loaded with a
        // loading placeholder and the theme logo, and with its title.
        article = getIntent().getParcelableExtra("data");
        if (article != null) {
            shareLayout.setVisibility(View.VISIBLE);
            CornerImageView civShareCover = findViewById(R.id.civ_share_cover);
            ImageLoader.loadBitmapPlaceholder(this, article.getFirstCover(), civShareCover, com.selveno.bdviews.R.mipmap.pic_loading, ThemeConfig.getInstance().getLogoBitmap());
            TextView tvShareTitle = findViewById(R.id.tv_share_title);
            tvShareTitle.setText(article.getTitle());
        }
        findViewById(R.id.tv_mzsm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the disclaimer page on the host taken from WebConfig.
                AppNavigator.openUrl("https://" + WebConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html?type=6", SubmitActivity.this);
            }
        });
    }

    /**
     * Gives both circle layouts a different background and tint when the app name matches one
     * specific style name, and wires the close icon that clears the chosen circle.
     */
    private void onCreateLayout() {

        //圈子名称
        TextView tvCircleName = findViewById(R.id.tv_circle_name);
        //上线选择的圈子，图标
        BaseImageView bivLable = findViewById(R.id.biv_lable);

        //上线选择的圈子，图标
        BaseImageView selectedBivLable = selectedCircleLayout.findViewById(R.id.biv_lable);

        //判断命名后的圈子样式
        String circleStyle = CircleModule.getInstance().getAppName();
        // Only this one name changes colors; any other app name keeps the layout's default look.
        if (circleStyle.equals("huludao")) {
            //判断选中圈前布局样式
            selectCircleLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
            ImageViewCompat.setImageTintList(bivLable, ColorStateList.valueOf(Color.parseColor("#296DCE")));
            tvCircleName.setTextColor(Color.parseColor("#296DCE"));
            //判断选中圈后布局样式
            selectedCircleLayout.setBackgroundResource(R.drawable.shape_circle_huludao);
            ImageViewCompat.setImageTintList(selectedBivLable, ColorStateList.valueOf(Color.parseColor("#296DCE")));
            selectedCircleName.setTextColor(Color.parseColor("#296DCE"));
        }


        //取消选择的圈子
        closeImage = findViewById(R.id.iv_close);
        // Clearing the circle disables submitting whatever text is present; picking a circle again
        // re-enables it through onCircleSelected.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCircleLayout.setVisibility(View.VISIBLE);
                selectedCircleLayout.setVisibility(View.GONE);
                circleId = null;
                submitButton.setBackgroundResource(R.drawable.shape_no_submit);
                submitButton.setTextColor(Color.parseColor("#B4B4B4"));
                submitButton.setTag("no");
            }
        });
    }

    //上线选择的圈子
    public final void onCircleSelected(CircleDetail item) {
        //显示选中圈之后的样式
        selectCircleLayout.setVisibility(View.GONE);
        // Swaps the two circle layouts and stores both the id and the name, because the video
        // publish path reads the name later.
        selectedCircleLayout.setVisibility(View.VISIBLE);
        selectedCircleName.setText(item.getName());
        circleId = item.getId();
        circleName = item.getName();
        // Enables submitting only when trimmed text is non-empty; with blank text, the watcher has
        // already left the tag at "no".
        if ((!TextUtils.isEmpty(contentEditText.getText().toString().trim()))) {
            submitButton.setBackgroundResource(R.drawable.shape_can_submit);
            submitButton.setTextColor(Color.WHITE);
            submitButton.setTag("yes");
        }
    }

    /**
     * A type of "pic" hides recording and video picking, so only taking a photo and picking photos
     * remain; any other value, such as "all", shows all four options.
     */
    public final void showPublishTypeDialog(String type) {
        // 创建底部选择弹窗
        View view = LayoutInflater.from(SubmitActivity.this).inflate(R.layout.dialog_submit_select, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(SubmitActivity.this, R.style.BottomSheetDialog);
        dialog.setContentView(view);
        // 设置背景为透明,显示出圆角效果，不会出现直角效果
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView tvTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView tvRecording = (TextView) view.findViewById(R.id.tv_recording);
        TextView tvSelectPhoto = (TextView) view.findViewById(R.id.tv_select_photo);
        TextView tvSelectVideo = (TextView) view.findViewById(R.id.tv_select_video);

        if (type.equals("pic")) {
            tvRecording.setVisibility(View.GONE);
            tvSelectVideo.setVisibility(View.GONE);
        }

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The camera result comes back in onActivityResult under
                // CameraMethods.REQUEST_CODE.
                cameraMethods.open(SubmitActivity.this, MediaType.PICTURE, 0);
            }
        });

        tvRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cameraMethods.open(SubmitActivity.this, MediaType.RECORD, 15);
            }
        });

        tvSelectVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The result of this selector is handled in the ImageSelectActivity.REQUEST_CODE
                // branch of onActivityResult.
                ImageSelectActivity.startSelect(SubmitActivity.this, 2);
            }
        });

        tvSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Asks for the remaining slots out of nine without counting the placeholder: [p0,
                // p1, add] gives 9 - 2 = 7, [p0, p1] gives 7, and an empty list gives 9.
                if (imageList.size() > 0) {
                    if (((ManyMediaObject) imageList.get(imageList.size() - 1)).getType().equals("add")) {
                        ImageSelectActivity.startSelect(SubmitActivity.this, 9 - (imageList.size() - 1), 1);
                    } else {
                        ImageSelectActivity.startSelect(SubmitActivity.this, 9 - imageList.size(), 1);
                    }

                } else {
                    ImageSelectActivity.startSelect(SubmitActivity.this, 9, 1);
                }

            }
        });
        // After showing, the sheet can be closed with back but not by tapping outside it.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Turns a camera or selector result into imageList or videoList, then refreshes mediaItems,
     * the grid and the add tile; results that are not RESULT_OK or come with no intent are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Under this request code the "type" extra means 1 for video and 0 for picture. Under
        // ImageSelectActivity.REQUEST_CODE below, 1 means pictures and any other value means a single video.
        if (requestCode == CameraMethods.REQUEST_CODE
                && resultCode == RESULT_OK && data != null) {
            int dataType = data.getIntExtra("dataType", 0);
            int type = data.getIntExtra("type", 0);
            if (type == 1) {//1视频 0图片
                if (dataType == 1) {
                    String dataString = data.getStringExtra("uri");

                } else {
                    // A camera video replaces all media: both lists are cleared, and the cover
                    // file is taken from the video uri.
                    Uri uri = data.getParcelableExtra("uri");
                    Objects.toString(uri);
                    imageList.clear();
                    videoList.clear();
                    //添加一个视频后
                    ManyMediaObject videoObject = new ManyMediaObject();
                    videoObject.setUri(uri);
                    videoObject.setCoverFile(MediaUtil.getVideoCover(SubmitActivity.this, uri));
                    videoObject.setType("video");
                    videoList.add(videoObject);
                    //处理添加图片显示隐藏
                    mediaItems.clear();
                    mediaItems.addAll(videoList);
                    addLayout.setVisibility(View.GONE);
                    //处理RecyclerView显示隐藏
                    mediaRecyclerView.setVisibility(View.VISIBLE);
                    // Two columns are used for the single video tile, in contrast to the
                    // three-column picture grid.
                    mediaRecyclerView.setLayoutManager(new GridLayoutManager(SubmitActivity.this, 2));
                    mediaAdapter.notifyDataSetChanged();
                }
            }
            if (type == 0) {
                if (dataType == 1) {
                    String dataString = data.getStringExtra("uri");

                } else {
                    Uri uri = data.getParcelableExtra("uri");
                    Objects.toString(uri);

                    // A camera picture discards any video and is appended after the existing
                    // pictures, with the placeholder moved back to the end.
                    videoList.clear();
                    if (imageList.size() > 0) {
                        if (((ManyMediaObject) imageList.get(imageList.size() - 1)).getType().equals("add")) {
                            imageList.remove(imageList.size() - 1);
                        }
                    }

                    ManyMediaObject imageObject = new ManyMediaObject();
                    imageObject.setUri(uri);
                    imageObject.setType("pic");
                    imageList.add(imageObject);
                    ManyMediaObject addObject = new ManyMediaObject();
                    addObject.setUri(Uri.parse("https://www.baidu.com"));
                    addObject.setType("add");
                    imageList.add(addObject);
                    // Ten entries means nine pictures plus the placeholder, so the placeholder is
                    // dropped and no add tile is offered once nine are picked.
                    if (imageList.size() == 10) {
                        imageList.remove(imageList.size() - 1);
                    }
                    mediaItems.clear();
                    mediaItems.addAll(imageList);
                    addLayout.setVisibility(View.GONE);
                    //处理RecyclerView显示隐藏
                    mediaRecyclerView.setVisibility(View.VISIBLE);
                    mediaRecyclerView.setLayoutManager(new GridLayoutManager(SubmitActivity.this, 3));
                    mediaAdapter.notifyDataSetChanged();
                }
            }
        }

        if (requestCode == ImageSelectActivity.REQUEST_CODE
                && resultCode == RESULT_OK && data != null) {

            int type = data.getIntExtra("type", 0);
            if (type == 1) {//图片
                // Picking pictures drops any chosen video, keeping the post to one kind of media.
                videoList.clear();
                // 获取选中的图片列表
                ArrayList<Uri> selectedImages = data.getParcelableArrayListExtra("image_selects");
                if (selectedImages != null) {
                    // The picked uris are appended after the existing pictures; for example, [p0,
                    // add] plus three picks becomes [p0, s0, s1, s2, add].
                    if (imageList.size() > 0) {
                        if (((ManyMediaObject) imageList.get(imageList.size() - 1)).getType().equals("add")) {
                            imageList.remove(imageList.size() - 1);
                        }
                    }
                    //添加
                    for (Uri selectedImage : selectedImages) {
                        Objects.toString(selectedImage);
                        ManyMediaObject imageObject = new ManyMediaObject();
                        imageObject.setUri(selectedImage);
                        imageObject.setType("pic");
                        imageList.add(imageObject);
                    }
                    ManyMediaObject imageObject = new ManyMediaObject();
                    imageObject.setUri(Uri.parse("https://www.baidu.com"));
                    imageObject.setType("add");
                    imageList.add(imageObject);
                    // Applies the same nine-picture cap as the camera branch, removing the
                    // placeholder when the list reaches exactly ten entries.
                    if (imageList.size() == 10) {
                        imageList.remove(imageList.size() - 1);
                    }
                    mediaItems.clear();
                    mediaItems.addAll(imageList);
                    addLayout.setVisibility(View.GONE);
                    //处理RecyclerView显示隐藏
                    mediaRecyclerView.setVisibility(View.VISIBLE);
                    mediaRecyclerView.setLayoutManager(new GridLayoutManager(SubmitActivity.this, 3));
                    mediaAdapter.notifyDataSetChanged();
                }
            } else {
                // Any type other than 1 is handled as a single video whose uri arrives under
                // "image_selects"; the pictures are cleared and the cover file is extracted from
                // the video through MediaUtil.
                imageList.clear();
                Uri selectedImages = data.getParcelableExtra("image_selects");
                Uri coverImages = data.getParcelableExtra("cover_selects");
                Objects.toString(selectedImages);
                Objects.toString(coverImages);
                videoList.clear();
                ManyMediaObject videoObject = new ManyMediaObject();
                videoObject.setUri(selectedImages);
                videoObject.setCoverFile(MediaUtil.getVideoCover(SubmitActivity.this, selectedImages));
                videoObject.setType("video");
                videoList.add(videoObject);
                //处理添加图片显示隐藏
                mediaItems.clear();
                mediaItems.addAll(videoList);
                addLayout.setVisibility(View.GONE);
                //处理RecyclerView显示隐藏
                mediaRecyclerView.setVisibility(View.VISIBLE);
                mediaRecyclerView.setLayoutManager(new GridLayoutManager(SubmitActivity.this, 2));
                mediaAdapter.notifyDataSetChanged();
            }

        }

    }


    @Override
    public void initListener() {

    }

    /**
     * Builds themeParam from the trimmed text, the circle id and the shared article, then, if the
     * tag is "yes" and the disclaimer is checked, shows progress and starts the upload path the
     * media needs; publishing happens either directly for a text post or from the upload
     * callbacks.
     */
    public final void submitPost() {
        //发帖
        themeParam = new SaveThemeParam();
        //帖子内容
        themeParam.setContent(contentEditText.getText().toString().trim());
        //圈子id
        themeParam.setCircleId(circleId);
        if (article != null) {
            themeParam.setArticleId(article.getId());
            themeParam.setArticleTitle(article.getTitle());
            themeParam.setArticleCovers(article.getFirstCover());
            themeParam.setArticleDivcol(article.getDivcol());
            themeParam.setArticleUrl(article.getUrl());
        }
        // With the tag at "no", a tap only rebuilds themeParam and returns without any feedback.
        if (submitButton.getTag().toString().equals("yes")) {
            if (!agreeCheckBox.isChecked()) {
                ToastUtil.show("请同意免责声明");
                return;
            }
           //进行上传
            progressDialog.setMessage("发布中...");
            progressDialog.show();
            // Cleared so that a new attempt after a failed upload counts from zero toward the list
            // size.
            uploadedUrls.clear();
            if (imageList.size() > 0) {
                //最后一个元素有可能是添加
                if (((ManyMediaObject) imageList.get(imageList.size() - 1)).getType().equals("add")) {
                    //如果是添加的话，就去掉最后一个
                    List tempList = new ArrayList();
                    tempList.addAll(imageList);
                    tempList.remove(tempList.size() - 1);
                    if (tempList.size() > 0) {
                        uploadMediaItems(0, tempList,"pic");
                    } else {
                        if (videoList.size() == 0) {//没有图片，没有视频
                            themeParam.setType(0L);
                            publishTheme(null);
                        }
                    }
                } else {
                    if (imageList.size() > 0) {
                        uploadMediaItems(0, imageList,"pic");
                    }

                }
            }
            // With no pictures and no video, the post is published right away as type 0 with no
            // uploads.
            if (imageList.size() == 0 && videoList.size() == 0) {//没有图片，没有视频
                themeParam.setType(0L);
                publishTheme(null);
            }
            // A video is sent in three steps: cover upload, then video upload, then status
            // polling. Each step starts from the previous step's success callback, and the post
            // itself is published later by VideoStatusCallback.
            if (videoList.size() == 1) {
                FileUploader.upload(((ManyMediaObject) videoList.get(0)).getCoverFile(), this, new FileUploader.UploadCallback() {
                    @Override
                    public void callback(Files data) {
                        // This url is captured here and carried into the poller, so the final post
                        // can include the uploaded cover.
                        String videoCover = data.getUrl();
                        FileUploader.upload(((ManyMediaObject) videoList.get(0)).getUri(), SubmitActivity.this, new FileUploader.UploadCallback() {
                            @Override
                            public void callback(Files data) {
                                String uri = data.getUrl();
                                Gson gson = new Gson();
                                String json = gson.toJson(data);
                                // Polling identifies the upload by its id and divcol, and the
                                // progress dialog stays open until publishTheme finishes.
                                startVideoStatusPolling(data.getId(), data.getDivcol(), videoCover);
                            }

                            @Override
                            public void error(int type, String msg) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                ToastUtil.show("视频上传失败：" + msg);
                            }

                            @Override
                            public void finish() {
                                UploadHelper.release(this);
                            }
                        });
                    }

                    @Override
                    public void error(int type, String msg) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.show("视频封面上传失败：" + msg);
                    }

                    @Override
                    public void finish() {
                        UploadHelper.release(this);
                    }
                });
            }
        }
    }

    /**
     * Uploads pictures one at a time, recursing with index + 1 from each success so that
     * uploadedUrls keeps the list order. With two pictures, the first success stores u0 and starts
     * index 1; the second stores u1, calls index 2 (which does nothing), and then publishes
     * "u0,u1" as type 1.
     */
    public final void uploadMediaItems(final int index, List uploadimageList,String type) {
        // An index past the end ends the recursion; the shown callers pass "pic" as the type.
        if (index < uploadimageList.size()) {
            FileUploader.upload(((ManyMediaObject) uploadimageList.get(index)).getUri(), this, new FileUploader.UploadCallback() {
                @Override
                public void callback(Files data) {
                    String imageUrl = data.getUrl();
                    if (type.equals("pic")) {
                        progressDialog.setMessage("第" + (index + 1) + "张图片上传完成");
                        uploadedUrls.add(imageUrl);
                        uploadMediaItems(index + 1, uploadimageList,type);
                        if (uploadedUrls.size() == uploadimageList.size()) {
                            themeParam.setImg(TextUtils.join(",", uploadedUrls));
                            themeParam.setType(1L);
                            publishTheme(null);
                        }
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // On failure the dialog closes and the collected urls are dropped, and the
                    // chain stops because no next upload is started.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (type.equals("pic")) {
                        ToastUtil.show("第" + (index + 1) + "张图片上传失败：" + msg);
                        uploadedUrls.clear(); // 清空已上传的 URLs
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
     * Sends the given param, or themeParam when null, to savePost on the IO scheduler and handles
     * the reply on the main thread; every successful reply's message is shown as a toast, and code
     * 200 closes the activity.
     */
    public final void publishTheme(SaveThemeParam param) {//param为空时使用themeParam
        CircleApi api = ApiClient.getInstance(this).getRetrofit().create(CircleApi.class);
        api.savePost(param == null ? themeParam : param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(this) {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        // The dialog is dismissed both here and in handleResult, and the isShowing
                        // check makes the second dismissal do nothing.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Result<Object> data) {
                        handleResult(data);
                    }

                    private void handleResult(Result<Object> data) {
                        if (progressDialog != null && progressDialog.isShowing()) {//关闭进度弹窗
                            progressDialog.dismiss();
                        }
                        //提示弹窗
                        ToastUtil.show(data.getMsg());
                        if (data.getCode() == 200) {
                            SubmitActivity.this.finish();
                        }
                    }

                });
    }

    /**
     * Removes any pending poll so that no new status request is scheduled once the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (handler != null && pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
        super.onDestroy();
    }

    /**
     * Stores the poller in pollRunnable before posting it, because VideoStatusCallback reposts and
     * removes it through that field.
     */
    public final void startVideoStatusPolling(final String uploadId, final String uploadDivcol,
                                         final String videoCover) {
        pollRunnable = new VideoStatusPoller(this, uploadId, uploadDivcol, videoCover);
        handler.post(pollRunnable); // 立即开始第一次请求
    }
}

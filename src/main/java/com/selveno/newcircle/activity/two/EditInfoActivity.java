/*
 * Shows the signed-in user's profile (nickname, sex, phone, description, avatar, background) and
 * lets each field be edited in a bottom-sheet dialog. Every edit writes into the one shared
 * HomePageInfor object, shows the blocking progress dialog and calls submitInfo, which sends the
 * whole object to updateHomePageInfo. On success, getInfoData fetches the profile again and
 * showInfo redraws from the server's copy. Image edits go through the photo dialog,
 * onActivityResult and uploadImage, where pickType picks the field that gets the uploaded URL.
 * initView must run before initListener and initData, since both use the views it looks up.
 */
package com.selveno.newcircle.activity.two;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.glide.ImageLoader;
import app.session.LoginManager;
import app.toast.ToastUtil;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.fileselector.activity.ImageSelectActivity;
import com.selveno.newcircle.R;
import com.selveno.newcircle.bean.HomePageInfor;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import app.circle3.CircleApi;
import statusbar.StatusBarUtil;
import upload.FileUploader;
import upload.UploadHelper;
import camera.CameraManager;
import camera.CameraMethods;
import camera.MediaType;
import network.ApiClient;
import network.ApiObserver;

import java.util.List;
import java.util.Objects;

public class EditInfoActivity extends NeedLoginActivity {
    /**
     * Single working copy of the profile. Edits change it in place before it is sent, and
     * getInfoData replaces it with the server's copy after a successful update.
     */
    public HomePageInfor homePageInfo;
    public BaseImageView backButton;
    /**
     * Non-cancelable dialog shown before each upload or update. It is dismissed when submitInfo's
     * request ends or by uploadImage's error handler.
     */
    public ProgressDialog progressDialog;
    public CircleImageView avatarImage;
    public RelativeLayout nickRow;
    public TextView nickText;
    public RelativeLayout sexRow;
    public TextView sexText;
    public RelativeLayout phoneRow;
    public TextView phoneText;
    public RelativeLayout backgroundRow;
    public CornerImageView backgroundImage;
    public RelativeLayout descRow;
    public TextView descText;
    public LinearLayout container;
    public final CameraMethods cameraMethods = CameraManager.getInstance().getCameraMethods();
    /**
     * Target of the next upload: 1 for the avatar, 2 for the background. The click handlers set it
     * before opening the photo dialog, and uploadImage's callback reads it much later, so it must
     * be set before any image is picked.
     */
    public int pickType = 0;

    @Override
    public void initListener() {
        // Cancel is turned off here, so the user cannot close it while a request is still running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backButton.setOnClickListener(this::onBackClicked);
        avatarImage.setOnClickListener(this::onAvatarClicked);
        nickRow.setOnClickListener(this::onNickClicked);
        sexRow.setOnClickListener(this::onSexClicked);
        phoneRow.setOnClickListener(this::onPhoneClicked);
        backgroundRow.setOnClickListener(this::onBackgroundClicked);
        descRow.setOnClickListener(this::onDescClicked);
    }

    @Override
    public void initData() {
        // The profile arrives serialized in the launching Intent under "data". If it is absent,
        // showInfo returns early and the views stay empty.
        homePageInfo = (HomePageInfor) getIntent().getSerializableExtra("data");
        showInfo(homePageInfo);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_info);
        // The status bar is made translucent and transparent so the layout draws under it.
        // onStatusBarHeight then pads container by the bar's height so the content is not covered.
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        avatarImage = (CircleImageView) findViewById(R.id.civ_avatar);
        backButton = (BaseImageView) findViewById(R.id.back_btn);
        nickRow = (RelativeLayout) findViewById(R.id.rl_nick);
        nickText = (TextView) findViewById(R.id.tv_nick_value);
        sexRow = (RelativeLayout) findViewById(R.id.rl_sex);
        sexText = (TextView) findViewById(R.id.tv_sex_value);
        phoneRow = (RelativeLayout) findViewById(R.id.rl_phone);
        phoneText = (TextView) findViewById(R.id.tv_phone_value);
        backgroundRow = (RelativeLayout) findViewById(R.id.rl_bg);
        backgroundImage = (CornerImageView) findViewById(R.id.iv_bg);
        descRow = (RelativeLayout) findViewById(R.id.rl_desc);
        descText = (TextView) findViewById(R.id.tv_desc_value);
        container = (LinearLayout) findViewById(R.id.container);
    }

    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        container.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pickType", pickType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pickType = savedInstanceState.getInt("pickType", pickType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result carrying one item: only type 0 with a Uri under "uri" reaches uploadImage.
        if (requestCode == CameraMethods.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            int dataType = data.getIntExtra("dataType", 0);
            int type = data.getIntExtra("type", 0);
            if (type == 0) {
                if (dataType == 1) {
                    String path = data.getStringExtra("uri");
                } else {
                    Uri uri = data.getParcelableExtra("uri");
                    Objects.toString(uri);
                    uploadImage(uri);
                }
            }
        }
        // Picker result: with type 1 the chosen URIs come as a list under "image_selects", and
        // only the first one is uploaded.
        if (requestCode == ImageSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int type = data.getIntExtra("type", 0);
                if (type == 1) {
                    List<Uri> uris = data.getParcelableArrayListExtra("image_selects");
                    if (uris != null) {
                        uploadImage(uris.get(0));
                    }
                }
            }
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onAvatarClicked(View view) {
        // Marks the avatar as the target before the dialog opens, because the upload callback that
        // reads it runs after the picker returns.
        pickType = 1;
        showPhotoDialog();
    }

    private void onNickClicked(View view) {
        showNicknameDialog();
    }

    private void onSexClicked(View view) {
        showSexDialog();
    }

    private void onPhoneClicked(View view) {
        showPhoneDialog();
    }

    private void onBackgroundClicked(View view) {
        // Same as the avatar path, but with 2 so the uploaded URL goes to the background field.
        pickType = 2;
        showPhotoDialog();
    }

    private void onDescClicked(View view) {
        showDescDialog();
    }

    public final void showPhotoDialog() {
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_edit_select_pic, null);
        BottomSheetDialog bottomDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomDialog.setContentView(dialogView);
        // A transparent window background lets the sheet layout's own shape show instead of the
        // default sheet background.
        bottomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView takePhoto = (TextView) dialogView.findViewById(R.id.tv_take_photo);
        TextView selectPhoto = (TextView) dialogView.findViewById(R.id.tv_select_photo);
        takePhoto.setOnClickListener(v -> onTakePhoto(bottomDialog, v));
        selectPhoto.setOnClickListener(v -> onSelectPhoto(bottomDialog, v));
        bottomDialog.show();
        // The cancel flags are applied after show(). Tapping outside or pressing back closes the
        // sheet without changing any data.
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
    }

    public final void showNicknameDialog() {
        //获取Dialog布局
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_edit_nickname, null);
        // 定义Dialog布局和参数
        BottomSheetDialog bottomDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomDialog.setContentView(dialogView);
        bottomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View imgClose = dialogView.findViewById(R.id.iv_close);
        //点击关闭Dialog
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        final EditText yuanyin = (EditText) dialogView.findViewById(R.id.et_input_nickname);
        // Prefilled with the current name, so confirming without edits resubmits the same value.
        yuanyin.setText(homePageInfo.getName());
        View sure = dialogView.findViewById(R.id.tv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                // The trimmed name is written into homePageInfo before the request is sent. The
                // on-screen text only changes after getInfoData succeeds and showInfo redraws.
                homePageInfo.setName(yuanyin.getText().toString().trim());
                progressDialog.setMessage("请稍后...");
                progressDialog.show();
                submitInfo();
            }
        });
        bottomDialog.show();
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
    }

    public final void showSexDialog() {
        //获取Dialog布局
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_edit_select_sex, null);
        // 定义Dialog布局和参数
        BottomSheetDialog bottomDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomDialog.setContentView(dialogView);
        bottomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View imgClose = dialogView.findViewById(R.id.iv_close);
        //点击关闭Dialog
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        TextView man = (TextView) dialogView.findViewById(R.id.tv_man);
        TextView girl = (TextView) dialogView.findViewById(R.id.tv_girl);
        // The two choices store sex 0 or 1, the same codes that showInfo maps back to its two
        // labels.
        man.setOnClickListener(v -> onManSelected(bottomDialog, v));
        girl.setOnClickListener(v -> onGirlSelected(bottomDialog, v));
        bottomDialog.show();
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
    }

    public final void showDescDialog() {
        //获取Dialog布局
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_edit_desc, null);
        // 定义Dialog布局和参数
        BottomSheetDialog bottomDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomDialog.setContentView(dialogView);
        bottomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View imgClose = dialogView.findViewById(R.id.iv_close);
        //点击关闭Dialog
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        final EditText yuanyin = (EditText) dialogView.findViewById(R.id.et_input_desc);
        yuanyin.setText(homePageInfo.getAutograph());
        View sure = dialogView.findViewById(R.id.tv_sure);
        // The confirm handler passes the dialog and the EditText to submitDesc, which closes the
        // one and reads the other.
        sure.setOnClickListener(v -> submitDesc(bottomDialog, yuanyin, v));
        bottomDialog.show();
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
    }

    public final void showPhoneDialog() {
        //获取Dialog布局
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_edit_phonenumber, null);
        // 定义Dialog布局和参数
        BottomSheetDialog bottomDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomDialog.setContentView(dialogView);
        bottomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View imgClose = dialogView.findViewById(R.id.iv_close);
        //点击关闭Dialog
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        final EditText yuanyin = (EditText) dialogView.findViewById(R.id.et_input_phone_number);
        // Prefilled with the raw phone from homePageInfo, not the masked text shown on the screen.
        yuanyin.setText(homePageInfo.getPhone());
        View sure = dialogView.findViewById(R.id.tv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                homePageInfo.setPhone(yuanyin.getText().toString().trim());
                progressDialog.setMessage("请稍后...");
                progressDialog.show();
                submitInfo();
            }
        });
        bottomDialog.show();
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
    }

    public final void onTakePhoto(BottomSheetDialog bottomDialog, View v) {
        // The sheet is closed first so it is not left open behind the camera.
        bottomDialog.dismiss();
        cameraMethods.open(this, MediaType.PICTURE, 0);
    }

    public final void onSelectPhoto(BottomSheetDialog bottomDialog, View v) {
        bottomDialog.dismiss();
        ImageSelectActivity.startSelect(this, 1, 1);
    }

    /**
     * A sex choice submits at once; unlike the text dialogs, there is no confirm step.
     */
    public final void onManSelected(BottomSheetDialog bottomDialog, View v) {
        bottomDialog.dismiss();
        homePageInfo.setSex(0);
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        submitInfo();
    }

    public final void onGirlSelected(BottomSheetDialog bottomDialog, View v) {
        bottomDialog.dismiss();
        homePageInfo.setSex(1);
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        submitInfo();
    }

    /**
     * Same sequence as the nickname and phone confirm handlers: close the sheet, store the trimmed
     * text, show progress, submit.
     */
    public final void submitDesc(BottomSheetDialog bottomDialog, EditText yuanyin, View view) {
        bottomDialog.dismiss();
        homePageInfo.setAutograph(yuanyin.getText().toString().trim());
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        submitInfo();
    }

    /**
     * Shows progress and uploads the file. On success it copies the returned URL into the field
     * chosen by pickType and submits; the progress dialog stays up until submitInfo's result
     * closes it. On failure the dialog is closed, a toast shows the message, and homePageInfo is
     * left unchanged.
     */
    public final void uploadImage(Uri pic) {
        //开始上传
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        FileUploader.upload(pic, EditInfoActivity.this, new FileUploader.UploadCallback() {
            @Override
            public void callback(Files files) {
                String url = files.getUrl();
                // pickType 1 sets the avatar and 2 the background. Both paths submit the whole
                // profile, not only the image field.
                if (pickType == 1) {
                    homePageInfo.setPhoto(url);
                    submitInfo();
                }
                if (pickType == 2) {
                    homePageInfo.setBackgroundImage(url);
                    submitInfo();
                }
            }

            @Override
            public void error(int code, String message) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.show("上传失败：" + message);
            }

            @Override
            public void finish() {
                UploadHelper.release(this);
            }
        });
    }

    /**
     * Sends the whole homePageInfo to updateHomePageInfo on the IO scheduler and handles the reply
     * on the main thread. Any reply closes the progress dialog and shows the server's message.
     * Only code 200 starts a fresh fetch through getInfoData and sets the login flag in
     * LoginManager.
     */
    public final void submitInfo() {
        ApiClient.getInstance(EditInfoActivity.this).getRetrofit().create(CircleApi.class).updateHomePageInfo(homePageInfo)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    @Override
                    public void onFinish() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    public void handleResult(Result result) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.show(result.getMsg());
                        if (result.getCode() == 200) {
                            getInfoData();
                            LoginManager.getInstance(EditInfoActivity.this).setLogin(true);
                        }
                    }
                });
    }

    @SuppressLint("AutoDispose")
    private void getInfoData() {
        ApiClient.getInstance(EditInfoActivity.this).getRetrofit().create(CircleApi.class).getHomePageInfo(homePageInfo.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            // Replacing the reference means later edits start from the server's
                            // values, not from the locally edited copy.
                            homePageInfo = (HomePageInfor) result.getData();
                            showInfo(homePageInfo);
                        }
                    }
                });
    }

    /**
     * Fills every view from info. A null info leaves the views as they are.
     */
    public final void showInfo(HomePageInfor info) {
        if (info == null) return;
        nickText.setText(info.getName());
        // sex 0 and 1 each get their own label; any other value clears the text.
        int sex = info.getSex();
        if (sex == 0) {
            sexText.setText("男");
        } else if (1 == sex) {
            sexText.setText("女");
        } else {
            sexText.setText("");
        }
        // mask the middle digits of the phone number
        String phone = info.getPhone();
        if (phone != null) {
            // Example: the 11-character "13812345678" becomes "138" + "****" + "5678" =
            // "138****5678". The 8-character "12345678" becomes "12" + "****" + "78". Anything
            // shorter becomes just "****", and null shows nothing.
            if (phone.length() >= 11) {
                String begin = phone.substring(0, 3);
                String end = phone.substring(7);
                phone = begin + "****" + end;
            } else if (phone.length() >= 8) {
                String begin = phone.substring(0, 2);
                String end = phone.substring(6);
                phone = begin + "****" + end;
            } else {
                phone = "****";
            }
        } else {
            phone = "";
        }
        phoneText.setText(phone);
        descText.setText(info.getAutograph());
        ImageLoader.loadPlaceholder(this, info.getPhoto(), avatarImage, R.mipmap.new_circle_head);
        // An empty background URL sets the default image directly. The avatar, by contrast, always
        // goes through ImageLoader with the default head as placeholder.
        if (TextUtils.isEmpty(info.getBackgroundImage())) {
            backgroundImage.setImageResource(R.mipmap.bg_home_page);
        } else {
            ImageLoader.loadPlaceholder(this, info.getBackgroundImage(), backgroundImage, R.mipmap.bg_home_page);
        }
    }
}

/*
 * Collects an applicant's real name, ID number, phone, circle name, intro, one avatar and one
 * background image. It validates them, uploads the two images one after the other, then posts the
 * application with the returned URLs. Each image slot is a horizontal RecyclerView over a one-item
 * list holding either an "add" placeholder or a single "pic" item. pickType records which slot the
 * shared picker sheet is filling, so the camera or gallery result arriving in onActivityResult
 * lands in the right list. The upload callbacks store iconUrl and coverUrl, and saveCircle reads
 * them, so saving happens only after both uploads succeed.
 */
package com.selveno.newcircle.activity.two;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.fileselector.activity.ImageSelectActivity;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.SubmitManyMediaAdapter;
import com.selveno.newcircle.bean.SavaCircleParam;
import com.selveno.newcircle.entity.ManyMediaObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

import java.util.ArrayList;

import camera.CameraManager;
import camera.CameraMethods;
import camera.MediaType;

import navigation.AppNavigator;

import network.ApiClient;
import network.ApiObserver;
import network.WebConfig;

import statusbar.StatusBarUtil;

import app.toast.ToastUtil;

import app.circle3.CircleApi;

import background.IoSchedulers;

import mainthread.MainSchedulers;

import upload.FileUploader;
import upload.UploadHelper;

public class CreateCircleActivity extends BaseActivity {
    /**
     * Fetched once when the activity is constructed; it is used by the sheet's take-photo action.
     */
    public final CameraMethods cameraMethods = CameraManager.getInstance().getCameraMethods();

    public BaseImageView backButton;
    public EditText realNameInput;
    public EditText idCardInput;
    public EditText phoneInput;
    public EditText circleNameInput;
    public EditText introInput;
    public RecyclerView headerRecycler;
    public RecyclerView bgRecycler;
    public CheckBox agreementCheck;
    public TextView submitButton;
    public RelativeLayout headerLayout;
    /**
     * One dialog is reused for both uploads and the final submit. It is made non-cancelable in
     * initListener so the user cannot dismiss it mid-chain.
     */
    public ProgressDialog progressDialog;


    /**
     * Each list always holds exactly one item: an "add" placeholder until a picture is chosen,
     * then a single "pic" item carrying its Uri.
     */
    public ArrayList headerMedia = new ArrayList<>();
    public ArrayList bgMedia = new ArrayList<>();
    public SubmitManyMediaAdapter headerAdapter;
    public SubmitManyMediaAdapter bgAdapter;
    /**
     * Set by the upload success callbacks and null until then. saveCircle sends them as the icon
     * and cover.
     */
    public String iconUrl;
    public String coverUrl;

    /**
     * Holds "header" or "bg", set just before the picker sheet opens. applyPicked treats any value
     * other than "header" as the background slot, including this initial empty value.
     */
    public String pickType = "";

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        TextView tvAgreement = findViewById(R.id.tv_agreement);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on every tap from the currently configured host.
                String AGREEMENT_URL = "https://" + WebConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html?type=6";
                AppNavigator.openUrl(AGREEMENT_URL, CreateCircleActivity.this);
            }
        });

        // Each picker seeds its list with a placeholder, so both slots start by showing an add
        // tile.
        initHeaderPicker();
        initBgPicker();

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_create_circle);

        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);


        backButton = findViewById(R.id.iv_back);
        realNameInput = findViewById(R.id.et_real_name);
        idCardInput = findViewById(R.id.et_id_card);
        phoneInput = findViewById(R.id.et_phone);
        circleNameInput = findViewById(R.id.et_circle_name);
        introInput = findViewById(R.id.et_circle_intro);
        headerRecycler = findViewById(R.id.rv_header);
        bgRecycler = findViewById(R.id.rv_bg);
        agreementCheck = findViewById(R.id.cb_agreement);
        submitButton = findViewById(R.id.btn_submit);
        headerLayout = findViewById(R.id.header_layout);
    }

    public final void initHeaderPicker() {
        headerRecycler.setLayoutManager(new LinearLayoutManager(CreateCircleActivity.this, RecyclerView.HORIZONTAL, false));
        ManyMediaObject manyMediaObject = new ManyMediaObject();
        manyMediaObject.setType("add");
        headerMedia.add(manyMediaObject);
        headerAdapter = new SubmitManyMediaAdapter(CreateCircleActivity.this, headerMedia);
        headerRecycler.setAdapter(headerAdapter);
        headerAdapter.setOnItemClickListener(new SubmitManyMediaAdapter.OnMediaActionListener() {
            @Override
            public void onAction(int position, String type) {
                // "add" remembers which slot to fill and opens the sheet. "delete" resets the list
                // to a lone placeholder, so firstPicUri returns null again and validation will
                // block submitting until a new picture is chosen.
                if (type.equals("add")) {
                    pickType = "header";
                    showPickSheet();
                }
                if (type.equals("delete")) {
                    headerMedia.clear();
                    ManyMediaObject add = new ManyMediaObject();
                    add.setType("add");
                    headerMedia.add(add);
                    headerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public final void initBgPicker() {
        bgRecycler.setLayoutManager(new LinearLayoutManager(CreateCircleActivity.this, RecyclerView.HORIZONTAL, false));
        ManyMediaObject manyMediaObject = new ManyMediaObject();
        manyMediaObject.setType("add");
        bgMedia.add(manyMediaObject);
        bgAdapter = new SubmitManyMediaAdapter(CreateCircleActivity.this, bgMedia);
        bgRecycler.setAdapter(bgAdapter);
        bgAdapter.setOnItemClickListener(new SubmitManyMediaAdapter.OnMediaActionListener() {
            @Override
            public void onAction(int position, String type) {
                if (type.equals("add")) {
                    pickType = "bg";
                    showPickSheet();
                }
                if (type.equals("delete")) {
                    bgMedia.clear();
                    ManyMediaObject add = new ManyMediaObject();
                    add.setType("add");
                    bgMedia.add(add);
                    bgAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public final void showPickSheet() {
        View sheetView = LayoutInflater.from(this).inflate(R.layout.dialog_submit_select, null);
        BottomSheetDialog sheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        sheetDialog.setContentView(sheetView);
        // A color value of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        sheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView tvTakePhoto = sheetView.findViewById(R.id.tv_take_photo);
        TextView tvRecording = sheetView.findViewById(R.id.tv_recording);
        TextView tvPickPhoto = sheetView.findViewById(R.id.tv_select_photo);
        TextView tvPickVideo = sheetView.findViewById(R.id.tv_select_video);
        // Recording and video are hidden because this screen only accepts still images.
        tvRecording.setVisibility(View.GONE);
        tvPickVideo.setVisibility(View.GONE);

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                cameraMethods.open(CreateCircleActivity.this, MediaType.PICTURE, 0);
            }
        });

        tvPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                ImageSelectActivity.startSelect(CreateCircleActivity.this, 1, 1);
            }
        });

        sheetDialog.show();
        // Back or an outside tap closes the sheet without picking, which leaves the slot as it
        // was.
        sheetDialog.setCancelable(true);
        sheetDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Returns the Uri of the first "pic" item, or null for a null list, an empty list or a list
     * holding only the placeholder. For example, [add] gives null and [pic(u)] gives u. Every
     * element is cast to ManyMediaObject.
     */
    public final Uri firstPicUri(ArrayList list) {
        if (list == null || list.isEmpty()) return null;
        for (Object o : list) {
            ManyMediaObject item = (ManyMediaObject) o;
            if ("pic".equals(item.getType())) {
                return item.getUri();
            }
        }
        return null;
    }

    /**
     * A null Uri is ignored, so a failed pick keeps the current content. Otherwise the whole list
     * is replaced by one "pic" item, so a second pick overwrites the first instead of adding to
     * it.
     */
    public final void applyPicked(Uri uri) {
        if (uri == null) return;

        ArrayList targetList = "header".equals(pickType) ? headerMedia : bgMedia;
        SubmitManyMediaAdapter targetAdapter = "header".equals(pickType) ? headerAdapter : bgAdapter;

        targetList.clear();
        ManyMediaObject item = new ManyMediaObject();
        item.setUri(uri);
        item.setType("pic");
        targetList.add(item);
        targetAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for both request codes.
        if (resultCode != RESULT_OK || data == null) return;

        // 拍照返回
        if (requestCode == CameraMethods.REQUEST_CODE) {
            int dataType = data.getIntExtra("dataType", 0);
            int type = data.getIntExtra("type", 0);
            if (type == 0) {
                if (dataType == 1) {
                    String uriStr = data.getStringExtra("uri");
                    if (uriStr != null) applyPicked(Uri.parse(uriStr));
                } else {
                    Uri uri = data.getParcelableExtra("uri");
                    Objects.toString(uri);
                    applyPicked(uri);
                }
            }
        }

        // 相册选择返回
        if (requestCode == ImageSelectActivity.REQUEST_CODE) {
            // Only a result whose "type" is 1 is used. Only the first selected image is taken,
            // even when several are returned.
            int choose = data.getIntExtra("type", 0);
            if (choose == 1) {
                ArrayList<Uri> selectedList = data.getParcelableArrayListExtra("image_selects");
                if (selectedList != null && !selectedList.isEmpty()) {
                    applyPicked(selectedList.get(0));
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast. Text fields come
     * first, then the two images, then the agreement.
     */
    public final void validateAndSubmit() {
        String realName = realNameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String circleName = circleNameInput.getText().toString().trim();
        String intro = introInput.getText().toString().trim();

        if (realName.isEmpty()) {
            ToastUtil.show("请输入真实姓名");
            return;
        }
        if (idCard.isEmpty()) {
            ToastUtil.show("请输入身份证号");
            return;
        }
        // This accepts 18 characters: 17 digits followed by a digit or X/x. A 17-digit entry fails
        // here.
        if (!idCard.matches("^[0-9]{17}[0-9Xx]$")) {
            ToastUtil.show("请输入正确的身份证号");
            return;
        }
        if (phone.isEmpty()) {
            ToastUtil.show("请输入联系电话");
            return;
        }
        // This accepts 11 digits starting with 1 whose second digit is 3 to 9. A number beginning
        // "12" fails.
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        if (circleName.isEmpty()) {
            ToastUtil.show("请输入圈子名称");
            return;
        }
        if (intro.isEmpty()) {
            ToastUtil.show("请输入圈子简介");
            return;
        }
        if (firstPicUri(headerMedia) == null) {
            ToastUtil.show("请上传圈子头像");
            return;
        }
        if (firstPicUri(bgMedia) == null) {
            ToastUtil.show("请上传圈子背景图");
            return;
        }
        if (!agreementCheck.isChecked()) {
            ToastUtil.show("请先阅读并同意用户协议");
            return;
        }

        // Reached only when every check above has passed.
        uploadAndSave();
    }



    /**
     * The uploads run in sequence: the background upload starts only inside the avatar's success
     * callback. If the avatar fails, the background is never sent. Either failure closes the
     * dialog and toasts the message. A retry through validateAndSubmit uploads both images again
     * from the start.
     */
    public final void uploadAndSave() {
        Uri headerUri = firstPicUri(headerMedia);
        Uri bgUri = firstPicUri(bgMedia);
        progressDialog.setMessage("正在上传圈子头像...");
        progressDialog.show();
        FileUploader.upload(headerUri, this,
                new FileUploader.UploadCallback() {
                    @Override
                    public void callback(Files file) {
                        iconUrl = file.getUrl();
                            // The same dialog stays open, and only its message changes between
                            // steps.
                            progressDialog.setMessage("正在上传圈子背景图...");
                        FileUploader.upload(bgUri,CreateCircleActivity.this,
                                new FileUploader.UploadCallback() {
                                    @Override
                                    public void callback(Files file) {
                                        coverUrl = file.getUrl();
                                        // By this point iconUrl and coverUrl are both set, so the
                                        // request carries both images.
                                        saveCircle();
                                    }
                                    @Override
                                    public void error(int code, String msg) {
                                        progressDialog.dismiss();
                                        ToastUtil.show("圈子背景图上传失败：" + msg);
                                    }
                                    @Override
                                    public void finish() {
                                        UploadHelper.release(this);
                                    }
                                }
                        );
                    }
                    @Override
                    public void error(int code, String msg) {
                        progressDialog.dismiss();
                        ToastUtil.show("圈子头像上传失败：" + msg);
                    }
                    @Override
                    public void finish() {
                        UploadHelper.release(this);
                    }
                }
        );
    }

    public final void saveCircle() {
        // The fields are read again here instead of reusing the validated values, so whatever the
        // fields hold when the uploads finish is what gets sent.
        SavaCircleParam param = new SavaCircleParam();
        param.setRealName(realNameInput.getText().toString().trim());
        param.setIdCard(idCardInput.getText().toString().trim());
        param.setContactPhone(phoneInput.getText().toString().trim());
        param.setName(circleNameInput.getText().toString().trim());
        param.setDescribes(introInput.getText().toString().trim());
        param.setIcon(iconUrl);
        param.setCover(coverUrl);

// 提交进度弹窗
        progressDialog.setMessage("正在提交申请...");
        progressDialog.show();
        // The request runs on the IO scheduler, and its result is delivered on the main thread,
        // where the dialog and toast can be touched.
        ApiClient.getInstance(this).getRetrofit().create(CircleApi.class).saveCircle(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(this) {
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

                    public void handleResult(Result result) {
                        // 关闭弹窗并显示结果
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.show(result.getMsg());
                        // The server message is always shown. Only code 200 closes the screen; any
                        // other code leaves the form filled in so the user can submit again.
                        if (result.getCode() == 200) {
                            CreateCircleActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    public void onStatusBarHeight(int paddingTop) {
        // The header block is pushed below the status bar by a top margin. The cast assumes its
        // parent is a RelativeLayout.
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        ll.topMargin = paddingTop;
    }

}

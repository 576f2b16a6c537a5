/*
 * Reuses PdfActivity's loading and page display and adds a signature bar. The signature image
 * comes from the passed address or, when that is empty, from signer.get through onSign. Submitting
 * builds a CheckParam from the document url, the signature and the rotation and hands it to the
 * signer; onPass then closes the screen and error shows its message.
 */
package com.selveno.bdpdf.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selveno.bdpdf.R;
import com.selveno.bdpdf.entity.CheckParam;
import com.selveno.bdpdf.entity.SignData;

import app.sign.PdfSigner;
import app.toast.ToastUtil;

/**
 * Signs a PDF document: the document ("url") is shown with the signature under it, the one given
 * ("signUrl") or else the user's saved one; confirming sends the approval, and once it passes the
 * screen closes.
 */
public class SignActivity extends PdfActivity implements PdfSigner.SignCallback {
    String signUrl;
    int rotate;
    ImageView signImage;
    PdfSigner signer;

    public static void launch(Context context, String pdfUrl, String signUrl, int rotate, boolean configed) {
        Intent intent = intent(context, SignActivity.class, pdfUrl);
        intent.putExtra("signUrl", signUrl);
        intent.putExtra("rotate", rotate);
        intent.putExtra("configed", configed);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        // Parent first, so url is set before the sign extras are read.
        super.initParams();
        signUrl = getIntent().getStringExtra("signUrl");
        rotate = getIntent().getIntExtra("rotate", 0);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.sign_bar).setVisibility(View.VISIBLE);
        signImage = findViewById(R.id.sign_image);
        // Degrees; the same value goes with the approval.
        signImage.setRotation(rotate);
        // Created in initView because loadData and the submit button both use it.
        signer = new PdfSigner(this, this);
        findViewById(R.id.sign_submit).setOnClickListener(v -> {
            // There is nothing to approve with until a signature is passed in or fetched.
            if (TextUtils.isEmpty(signUrl)) {
                ToastUtil.show("请先设置签名");
                return;
            }
            CheckParam param = new CheckParam();
            param.setUrl(url);
            param.setSign(signUrl);
            param.setRotate(rotate);
            signer.check(param);
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        if (TextUtils.isEmpty(signUrl)) {
            signer.get();
        } else {
            showSign();
        }
    }

    void showSign() {
        Glide.with(this).load(signUrl).into(signImage);
    }

    @Override
    public void onSign(SignData signData) {
        // The fetch may end after the screen closed. A null result leaves signUrl empty, so
        // submitting keeps asking for a signature.
        if (signData == null || isFinishing()) return;
        signUrl = signData.getSign();
        showSign();
    }

    @Override
    public void onPass() {
        ToastUtil.show("签署成功");
        finish();
    }

    @Override
    public void error(int code, String msg) {
        ToastUtil.show(msg);
    }
}

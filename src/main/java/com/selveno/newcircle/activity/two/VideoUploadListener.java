/*
 * Second step of the video chain. After the video file uploads, it passes the upload id and
 * divcol, together with the cover URL held from CoverUploadListener, to
 * PublishActivity.startVideoPolling, which starts the status checks. It reaches the activity
 * through its owning CoverUploadListener, and a failure dismisses the progress dialog and shows
 * the message.
 */
package com.selveno.newcircle.activity.two;

import com.selveno.bdfiles.entity.Files;

import app.toast.ToastUtil;

import upload.FileUploader;
import upload.UploadHelper;

public class VideoUploadListener implements FileUploader.UploadCallback {
    public final CoverUploadListener owner;
    public final String coverUrl;

    public VideoUploadListener(CoverUploadListener coverUploadListener, String coverUrl) {
        this.owner = coverUploadListener;
        this.coverUrl = coverUrl;
    }

    @Override
    public void callback(Files files) {
        String fileUrl = files.getUrl();
        String uploadId = files.getId();
        String divcol = files.getDivcol();
        PublishActivity.startVideoPolling(owner.activity, uploadId, divcol, coverUrl);
    }

    @Override
    public void error(int code, String msg) {
        if (PublishActivity.getProgressDialog(owner.activity) != null && PublishActivity.getProgressDialog(owner.activity).isShowing()) {
            PublishActivity.getProgressDialog(owner.activity).dismiss();
        }
        ToastUtil.show("视频上传失败：" + msg);
    }

    @Override
    public void finish() {
        UploadHelper.release(this);
    }
}

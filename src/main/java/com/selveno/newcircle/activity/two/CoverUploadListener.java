/*
 * Starts the video publishing chain once PublishActivity.onPublishClick has begun uploading the
 * video's cover file. After the cover uploads, it uploads the single video in the activity's
 * videoList and passes the cover URL to VideoUploadListener. A failure dismisses the activity's
 * progress dialog and shows the message, which ends the chain.
 */
package com.selveno.newcircle.activity.two;

import android.net.Uri;

import com.selveno.bdfiles.entity.Files;
import com.selveno.newcircle.entity.ManyMediaObject;

import app.toast.ToastUtil;

import upload.FileUploader;
import upload.UploadHelper;

public class CoverUploadListener implements FileUploader.UploadCallback {
    public final PublishActivity activity;

    public CoverUploadListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Files files) {
        String coverUrl = files.getUrl();
        PublishActivity.getBaseTextSecond(activity);
        // Reads index 0 because videoList holds at most one video.
        Uri videoUri = ((ManyMediaObject) PublishActivity.getVideoList(activity).get(0)).getUri();
        FileUploader.upload(videoUri, activity, new VideoUploadListener(this, coverUrl));
    }

    @Override
    public void error(int code, String msg) {
        if (PublishActivity.getProgressDialog(activity) != null && PublishActivity.getProgressDialog(activity).isShowing()) {
            PublishActivity.getProgressDialog(activity).dismiss();
        }
        ToastUtil.show("视频封面上传失败：" + msg);
    }

    @Override
    public void finish() {
        UploadHelper.release(this);
    }
}

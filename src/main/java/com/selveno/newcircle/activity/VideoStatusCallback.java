/*
 * Handles each video status reply during polling: while the status is not 2 it reposts the
 * activity's pollRunnable after 5000 ms, and a non-200 reply is retried the same way. At status 2
 * it stops the polling, builds a type 2 post param from the activity's current circle, text and
 * article together with the poller's upload id, divcol and cover, sets the orientation from the
 * picked video, and publishes it.
 */
package com.selveno.newcircle.activity;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.newcircle.entity.ManyMediaObject;
import com.selveno.newcircle.entity.SaveThemeParam;
import com.selveno.newcircle.entity.VideoStatus;

import k7.MediaUtil;

import network.ApiObserver;

// 视频状态回调
public class VideoStatusCallback extends ApiObserver<Result<VideoStatus>> {
    /**
     * Gives access to the activity and to the upload data captured when polling started.
     */
    private final VideoStatusPoller poller;

    public VideoStatusCallback(VideoStatusPoller poller, Context context) {
        super(context);
        this.poller = poller;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Result<VideoStatus> data) {
        handleVideoStatus(data);
    }

    private void handleVideoStatus(Result<VideoStatus> data) {
        if (data.getCode() == 200) {
            // 成功响应
            if (data.getData().getStatus() != 2) {
                // 5秒后再次调用
                poller.activity.handler.postDelayed(poller.activity.pollRunnable, 5000);
            }
            //如果状态是成功的，就停止轮询
            if (data.getData().getStatus() == 2) {
                // Removes any pending repost before publishing, so the status is not requested
                // again.
                poller.activity.handler.removeCallbacks(poller.activity.pollRunnable);
                SaveThemeParam saveThemeParam = new SaveThemeParam();
                saveThemeParam.setCircleId(poller.activity.circleId);
                saveThemeParam.setCircleName(poller.activity.circleName);
                // The text is read at publish time, so edits made while the video is processing
                // are included in the post.
                saveThemeParam.setContent(poller.activity.contentEditText.getText().toString().trim());
                saveThemeParam.setType(2L);
                saveThemeParam.setUploadId(poller.uploadId);
                saveThemeParam.setUploadDivcol(poller.uploadDivcol);
                saveThemeParam.setVideoCover(poller.videoCover);
                if (poller.activity.article != null) {
                    saveThemeParam.setArticleId(poller.activity.article.getId());
                    saveThemeParam.setArticleTitle(poller.activity.article.getTitle());
                    saveThemeParam.setArticleCovers(poller.activity.article.getFirstCover());
                    saveThemeParam.setArticleDivcol(poller.activity.article.getDivcol());
                    saveThemeParam.setArticleUrl(poller.activity.article.getUrl());
                }
                //判断视频是横版还是竖版
                if (MediaUtil.isLandscapeVideo(poller.activity, ((ManyMediaObject) poller.activity.videoList.get(0)).getUri())) {
                    // Orientation 0 is used for landscape and 1 for portrait, as the cards show it.
                    saveThemeParam.setVideoOrientation(0L);
                } else {
                    saveThemeParam.setVideoOrientation(1L);
                }
                // Publishes with this separate param, leaving the activity's themeParam untouched.
                poller.activity.publishTheme(saveThemeParam);
            }
        } else {
            // 失败响应
            //5秒后再次调用
            poller.activity.handler.postDelayed(poller.activity.pollRunnable, 5000);
        }
    }
}

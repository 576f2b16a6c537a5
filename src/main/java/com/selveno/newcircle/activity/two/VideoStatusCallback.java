/*
 * Decides after each video status check whether to keep polling or to publish. A non-200 reply or
 * any status other than 2 reposts the activity's pollRunnable after 5000 ms. Status 2 cancels
 * pending polls and builds a type 2 post from the activity's current form, the poller's upload id,
 * divcol and cover URL, and the quoted article if there is one. The post is then sent through
 * PublishActivity.submitPublish.
 */
package com.selveno.newcircle.activity.two;

import android.content.Context;
import android.text.TextUtils;

import com.selveno.bdconnector.entity.Result;
import com.selveno.newcircle.bean.PublishParam;
import com.selveno.newcircle.entity.ManyMediaObject;
import com.selveno.newcircle.entity.VideoStatus;

import k7.MediaUtil;

import network.ApiObserver;

public class VideoStatusCallback extends ApiObserver {
    public final VideoStatusPoller poller;

    public VideoStatusCallback(VideoStatusPoller videoStatusPoller, Context context) {
        super(context);
        this.poller = videoStatusPoller;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Object result) {
        handleVideoStatus((Result) result);
    }

    public void handleVideoStatus(Result result) {
        if (result.getCode() == 200) {
            int videoOrientation;
            if (((VideoStatus) result.getData()).getStatus() != 2) {
                // Polls about every five seconds. For example, a status other than 2 at time 0
                // schedules the next check for about 5 s later, and this continues until a reply
                // reports 2.
                PublishActivity.getHandler(poller.activity).postDelayed(PublishActivity.getPollRunnable(poller.activity), 5000L);
            }

            // 视频已经处理完成
            if (((VideoStatus) result.getData()).getStatus() == 2) {
                // Removes any pending copy of the poller so the finished video cannot trigger a
                // second check or a second submission.
                PublishActivity.getHandler(poller.activity).removeCallbacks(PublishActivity.getPollRunnable(poller.activity));

                PublishParam publishParam = new PublishParam();
                // Title, content, circle, activity and goods are read now, when processing
                // finishes, so changes made to the form while polling are included.
                publishParam.setTitle(PublishActivity.getTitleEdit(poller.activity).getText().toString().trim());
                publishParam.setCircleId(PublishActivity.getCircleId(poller.activity));
                if (!TextUtils.isEmpty(PublishActivity.getActivityId(poller.activity)))
                    publishParam.setActivityId(PublishActivity.getActivityId(poller.activity));
                if (!TextUtils.isEmpty(PublishActivity.getGoodsId(poller.activity)))
                    publishParam.setGoodsId(PublishActivity.getGoodsId(poller.activity));
                publishParam.setCircleName(PublishActivity.getCircleName(poller.activity));
                publishParam.setContent(PublishActivity.getContentEdit(poller.activity).getText().toString().trim());
                publishParam.setType(2L);
                publishParam.setUploadId(poller.uploadId);
                publishParam.setUploadDivcol(poller.divcol);
                publishParam.setVideoCover(poller.coverUrl);
                if (PublishActivity.getArticle(poller.activity) != null) {
                    publishParam.setArticleId(PublishActivity.getArticle(poller.activity).getId());
                    publishParam.setArticleTitle(PublishActivity.getArticle(poller.activity).getTitle());
                    publishParam.setArticleCovers(PublishActivity.getArticle(poller.activity).getFirstCover());
                    publishParam.setArticleDivcol(PublishActivity.getArticle(poller.activity).getDivcol());
                    publishParam.setArticleUrl(PublishActivity.getArticle(poller.activity).getUrl());
                }
                // Orientation is sent as 0 for a landscape video and 1 otherwise, judged from the
                // URI of the single item in videoList.
                boolean isTransverselyVideo = MediaUtil.isLandscapeVideo(poller.activity, ((ManyMediaObject) PublishActivity.getVideoList(poller.activity).get(0)).getUri());
                if (isTransverselyVideo) {
                    videoOrientation = 0;
                } else {
                    videoOrientation = 1;
                }
                publishParam.setVideoOrientation((long) videoOrientation);
                // The ratio comes from the cover file: "4:3" when landscape, otherwise "3:4". It
                // is set both on the activity's publishParam and on the object that is sent.
                boolean isLandscape = MediaUtil.isLandscapeCover(((ManyMediaObject) PublishActivity.getVideoList(poller.activity).get(0)).getCoverFile());
                PublishActivity.getPublishParam(poller.activity).setCoverRatio(isLandscape ? "4:3" : "3:4");
                publishParam.setCoverRatio(isLandscape ? "4:3" : "3:4");
                PublishActivity.submitPublish(poller.activity, publishParam);
            }
        } else {
            // A non-200 status reply is retried after the same five-second delay, so polling
            // continues through server errors until status 2 arrives or the activity is destroyed.
            PublishActivity.getHandler(poller.activity).postDelayed(PublishActivity.getPollRunnable(poller.activity), 5000L);
        }
    }
}

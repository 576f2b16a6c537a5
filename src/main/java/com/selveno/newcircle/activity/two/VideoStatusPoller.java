/*
 * Runs one status check for an uploaded video: it asks the server for the processing status of its
 * upload id and divcol and delivers the reply to VideoStatusCallback on the main thread.
 * PublishActivity keeps the same instance as pollRunnable, and the callback reposts it until
 * processing is done. The id, divcol and cover URL stored here are what the callback puts into the
 * final post.
 */
package com.selveno.newcircle.activity.two;

import app.circle3.CircleApi;

import background.IoSchedulers;

import mainthread.MainSchedulers;

import network.ApiClient;

public class VideoStatusPoller implements Runnable {
    public final PublishActivity activity;
    public final String uploadId;
    public final String divcol;
    public final String coverUrl;

    public VideoStatusPoller(PublishActivity publishActivity, String videoId, String divcol, String videoCover) {
        this.activity = publishActivity;
        this.uploadId = videoId;
        this.divcol = divcol;
        this.coverUrl = videoCover;
    }

    @Override
    public void run() {
        CircleApi api = ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class);
        api.getVideoStatus(uploadId, divcol)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new VideoStatusCallback(this, activity));
    }
}

/*
 * A runnable posted on SubmitActivity's handler that asks CircleApi for the status of one uploaded
 * video on the IO scheduler and passes the reply to a new VideoStatusCallback on the main thread;
 * each run makes exactly one request, and any repeat is scheduled by the callback.
 */
package com.selveno.newcircle.activity;

import mainthread.MainSchedulers;

import background.IoSchedulers;

import app.circle3.CircleApi;

import network.ApiClient;

public class VideoStatusPoller implements Runnable {
    final SubmitActivity activity;
    final String uploadId;
    final String uploadDivcol;
    final String videoCover;

    public VideoStatusPoller(SubmitActivity activity, String uploadId, String uploadDivcol,
                             String videoCover) {
        this.activity = activity;
        this.uploadId = uploadId;
        this.uploadDivcol = uploadDivcol;
        this.videoCover = videoCover;
    }

    @Override
    public void run() {
        CircleApi api = ApiClient.getInstance(activity).getRetrofit().create(CircleApi.class);
        api.getVideoStatus(uploadId, uploadDivcol)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new VideoStatusCallback(this, activity));
    }
}

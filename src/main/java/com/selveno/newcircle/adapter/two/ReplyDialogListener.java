/*
 * Receives the text typed into an OperationTextMsgDialog and posts it to CircleApi as a reply to
 * one first-level comment. The result goes to ReplyCallback, which reads this object's fields to
 * decide how to refresh the row. The adapter, comment, holder and position are captured when
 * openReplyDialog builds the listener.
 */
package com.selveno.newcircle.adapter.two;

import com.selveno.newcircle.bean.NewOneComment;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.entity.SendCommentParam;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import app.circle3.CircleApi;
import network.ApiClient;

public class ReplyDialogListener implements OperationTextMsgDialog.OnTextSendListener {
    public final NewOneCommentListAdapter adapter;
    public final NewOneComment comment;
    public final NewOneCommentListAdapter.ViewHolder holder;
    public final int position;

    public ReplyDialogListener(NewOneCommentListAdapter adapter, NewOneComment comment, NewOneCommentListAdapter.ViewHolder holder, int position) {
    this.adapter = adapter;
    this.comment = comment;
    this.holder = holder;
    this.position = position;
    }

    @Override
    public void onTextSend(String msg) {

        // The parent id and the replied comment id are both set to the first-level comment's id,
        // and the replied user is its author, so the reply targets the comment directly.
        SendCommentParam sendCommentParam = new SendCommentParam();
        sendCommentParam.setThemeId(comment.getThemeId());
        sendCommentParam.setContent(msg);                   // 评论填写的值
        sendCommentParam.setParentId(comment.getId());      // 一级评论
        sendCommentParam.setReplyUserId(comment.getUserId());
        sendCommentParam.setReplyUserName(comment.getUserName());
        sendCommentParam.setReplyCommentId(comment.getId());

        // The adapter's activity supplies the Context for both the API client and the callback.
        CircleApi api = ApiClient.getInstance(adapter.activity).getRetrofit().create(CircleApi.class);
        api.sendComment(sendCommentParam)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ReplyCallback(this, adapter.activity));
    }

    @Override
    public void dismiss(String msg) {

    }
}

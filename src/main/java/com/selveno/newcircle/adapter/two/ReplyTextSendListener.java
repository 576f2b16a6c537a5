/*
 * Turns text from OperationTextMsgDialog into a SendCommentParam that replies to a top-level
 * comment, then sends it with CircleApi and hands the result to ReplySubscriber. It keeps the
 * adapter, comment, holder and position, so the subscriber can refresh that row.
 */
package com.selveno.newcircle.adapter.two;

import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.entity.OneComment;
import com.selveno.newcircle.entity.SendCommentParam;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import app.circle3.CircleApi;

import network.ApiClient;

//  回复评论
public class ReplyTextSendListener implements  OperationTextMsgDialog.OnTextSendListener{
    public final  OneComment comment;
    public final  int position;
    public final  OneCommentListAdapter.ViewHolder holder;
    public final   OneCommentListAdapter adapter;

    public ReplyTextSendListener( final OneCommentListAdapter adapter,final  OneComment comment, OneCommentListAdapter.ViewHolder holder, int position) {
        this.adapter=adapter;
        this.comment = comment;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onTextSend(String msg) {
        SendCommentParam param = new SendCommentParam();
        param.setThemeId(comment.getThemeId());
        param.setContent(msg);
        // parentId and replyCommentId are both the top-level comment's id, so the new reply sits
        // directly under it and is treated as a direct answer to it.
        param.setParentId(comment.getId());
        param.setReplyUserId(comment.getUserId());
        param.setReplyUserName(comment.getUserName());
        param.setReplyCommentId(comment.getId());


        ApiClient.getInstance(OneCommentListAdapter.getContext(adapter)).getRetrofit().create(CircleApi.class).sendComment(param).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ReplySubscriber(this,OneCommentListAdapter.getContext(adapter)));
    }

    @Override
    public void dismiss(String currentContent) {

    }
}

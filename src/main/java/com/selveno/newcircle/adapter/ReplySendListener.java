/*
 * Receives the text typed in the reply dialog, turns it into a SendCommentParam addressed to one
 * first-level comment and posts it; ReplySendObserver then reads this object's package-private
 * fields to update the row.
 */
package com.selveno.newcircle.adapter;

import com.selveno.newcircle.dialog.OperationTextMsgDialog;
import com.selveno.newcircle.entity.OneComment;
import com.selveno.newcircle.entity.SendCommentParam;

import mainthread.MainSchedulers;
import background.IoSchedulers;
import app.circle3.CircleApi;
import network.ApiClient;

/*回复--监听*/
public class ReplySendListener implements OperationTextMsgDialog.OnTextSendListener{
    /**
     * Package-private so ReplySendObserver can reach the adapter, comment, holder and position
     * captured when the dialog opened.
     */
    final OneCommentListAdapter adapter;
    final OneComment comment;
    final OneCommentListAdapter.ViewHolder holder;
    final int position;

    public ReplySendListener(OneCommentListAdapter oneCommentListAdapter, OneComment comment, OneCommentListAdapter.ViewHolder holder, int position){
        this.adapter=oneCommentListAdapter;
        this.comment=comment;
        this.holder=holder;
        this.position=position;
    }

    @Override
    public void dismiss(String text) {

    }

    @Override
    public void onTextSend(String msg) {
        //发表评论
        SendCommentParam param=new SendCommentParam();
        // The reply belongs to the comment's theme. The first-level comment's id serves as both
        // the parent and the comment replied to, and its author is named as the user replied to.
        param.setThemeId(this.comment.getThemeId());
        param.setContent(msg);
        //回复一级评论
        param.setParentId(this.comment.getId());
        //回复人
        param.setReplyUserId(this.comment.getUserId());
        param.setReplyUserName(this.comment.getUserName());
        //一级评论id
        param.setReplyCommentId(this.comment.getId());

        ApiClient.getInstance(adapter.activity)
                .getRetrofit()
                .create(CircleApi.class)
                .sendComment(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                //请求返回后由ReplySendObserver处理结果
                .subscribe(new ReplySendObserver(this,adapter.activity));
    }
}

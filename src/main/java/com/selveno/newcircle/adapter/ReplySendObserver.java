/*
 * Handles the server's answer to a posted reply and updates the first-level comment row, using the
 * adapter, comment, holder and position held by the ReplySendListener that created it.
 */
package com.selveno.newcircle.adapter;

import android.content.Context;
import android.view.View;

import com.selveno.bdconnector.entity.Result;

import network.ApiObserver;
import app.toast.ToastUtil;

//发表评论请求后回调
public class ReplySendObserver extends ApiObserver {
    private final ReplySendListener listener;

    public ReplySendObserver(ReplySendListener listener,Context context) {
        super(context);
        this.listener=listener;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Object o) {
        handleResult((Result) o);
    }

    /*发表评论完成后调用
    * ①回复列表已展开时刷新二级评论
    * ②否则二级评论个数+1*/
    public void handleResult(Result result) {
        // The server message is shown for success and failure alike; only a 200 code goes on to
        // update the row.
        ToastUtil.show(result.getMsg());
        if (result.getCode()!=200) {
            return;
        }

        //针对二级评论更新消息
        if (listener.holder.replyList.getVisibility()==View.VISIBLE){

            //刷新二级评论
           listener. comment.setPageNumber(1);
           // With the replies open, page 1 is fetched again with refresh so the new reply appears.
           // Otherwise childCount grows by one, and a full rebind of the row (for example going
           // from 0 to 1) makes the "more" row appear, with page 1 set for the next load.
           listener.adapter.fetchReplies(listener.comment,listener.holder,true);
        }
        else {

            //二级评论个数+1
            int count=listener.comment.getChildCount();
            listener.comment.setChildCount(count+1);

            //刷新item
           listener. adapter.notifyItemChanged(listener.position);

            /*页码重置为1，下次从第一页加载*/
            listener.comment.setPageNumber(1);
        }
    }
}

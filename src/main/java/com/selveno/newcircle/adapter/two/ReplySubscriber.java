/*
 * Handles the server's answer to a reply sent through ReplyTextSendListener, reading the target
 * adapter, comment, holder and position from that listener. After code 200 it reloads the open
 * reply list from page 1. When the list is collapsed it instead bumps childCount and fully rebinds
 * the row, which makes the "more" layout appear, e.g. childCount 0 becomes 1.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.view.View;

import com.selveno.bdconnector.entity.Result;

import app.toast.ToastUtil;
import network.ApiObserver;

/**
 * 回复评论
 */
public class ReplySubscriber extends ApiObserver {
    public final  ReplyTextSendListener listener;

    public ReplySubscriber(ReplyTextSendListener listener, Context context) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Object o) {
        Result result = (Result) o;
        ToastUtil.show(result.getMsg());
        if (result.getCode() != 200) {
            return;
        }
        if (listener.holder.replyList.getVisibility() == View.VISIBLE) {
            listener.comment.setPageNumber(1);
            //分页加载刷新
            OneCommentListAdapter.fetchTwoCommentsFor(listener.adapter, listener.comment, listener.holder, true);
        } else {
            int childCount = listener.comment.getChildCount();
            listener.comment.setChildCount(childCount + 1);

            listener.adapter.notifyItemChanged(listener.position);
            listener.comment.setPageNumber(1);

        }
    }
}

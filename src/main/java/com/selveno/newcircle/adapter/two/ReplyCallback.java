/*
 * Handles the server's answer to a posted reply. The server message is always shown, and on code
 * 200 the row is refreshed through the fields of the ReplyDialogListener that created this
 * callback.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.view.View;

import app.toast.ToastUtil;

import com.selveno.bdconnector.entity.Result;

import network.ApiObserver;

public class ReplyCallback extends ApiObserver<Result> {
    public final ReplyDialogListener listener;

    public ReplyCallback(ReplyDialogListener listener, Context context) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onSuccess(Result result) {
        ToastUtil.show(result.getMsg());
        // If the reply list is already expanded, it reloads from page 1 and replaces the list.
        // Otherwise the child count rises, for example from 0 to 1, and a plain notifyItemChanged
        // fully rebinds the row so the more layout appears. The page resets to 1 so the next
        // expansion starts at the first page.
        if (result.getCode() == 200) {
            // 判断是否对评论回复已经展开，展开则刷新首页
            if (listener.holder.replyList.getVisibility() == View.VISIBLE) {
                listener.comment.setPageNumber(1);
                listener.adapter.loadReplies(listener.comment, listener.holder, true);
            } else {
                // 否则直接刷新改变评论槽
                listener.comment.setChildCount(listener.comment.getChildCount() + 1);
                listener.adapter.notifyItemChanged(listener.position);
                listener.comment.setPageNumber(1);
            }
        }
    }

    @Override
    public void onFinish() {

    }
}

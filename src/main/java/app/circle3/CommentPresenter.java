/*
 * Loads paged comments for a theme and paged replies under one comment, each from its own
 * endpoint. Requests run on the IO scheduler, and the records go to a CommentView on the main
 * thread. Both methods count a 200 code with non-null data as success and pass the page's records
 * plus a refresh flag that is true only when pageNum is 1. Other outcomes go to error. Only the
 * top-level comment load calls view.finish when it completes.
 */
package app.circle3;

import android.content.Context;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import callbacks.ErrorCallback;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * 评论列表Presenter
 */
public class CommentPresenter {

    public final CommentView view;
    public final Context context;

    public interface CommentView extends ErrorCallback {

        /**
         * 评论列表加载完毕回调
         *
         * @param commentList 评论列表
         * @param refresh     是否刷新
         */
        void onCommentsLoaded(List commentList, boolean refresh);

        /**
         * 评论子项加载完毕回调（回复列表）
         *
         * @param parentId     主评论ID
         * @param commentList 评论列表
         * @param refresh     是否刷新
         */
        void onCommentChildrenLoaded(String parentId, List commentList, boolean refresh);
    }

    public CommentPresenter(Context context, CommentView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 加载评论列表
     *
     * @param id       话题ID
     * @param pageNum  当前页
     * @param pageSize 分页大小
     */
    public void loadComments(final String id, String divcol, final int pageNum, final int pageSize) {
        // id and divcol are passed unchanged into the comment list query.
        ApiClient.getInstance(context).getRetrofit(false, false).create(CircleApi.class)
                .getCommentList(id, divcol, pageNum, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        // finish runs on every completion of a comment load, whether it succeeded
                        // or failed.
                        if (view != null) {
                            view.finish();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // A 200 reply with null data is reported through error with code 200.
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (view != null) {
                                // Example: pageNum 1 gives refresh true; pageNum 3 gives false,
                                // and so does 0.
                                view.onCommentsLoaded(((PageItem)result.getData()).getRecords(), pageNum == 1);
                            }
                        } else {
                            if (view != null) {
                                view.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 加载回复列表(评论子项列表)
     *
     * @param id       父级评论id
     * @param pageNum  当前页
     * @param pageSize 分页大小
     */
    public void loadCommentChildren(final String id, String divcol, final int pageNum, final int pageSize) {
        // The parent comment id and divcol go into the child list query.
        ApiClient.getInstance(context).getRetrofit(false, false).create(CircleApi.class)
                .getCommentChildren(id, divcol, pageNum, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (view != null) {
                                // The parent id is passed back so the view can tell which
                                // comment's replies arrived.
                                view.onCommentChildrenLoaded(id, ((PageItem) result.getData()).getRecords(), pageNum == 1);
                            }
                        } else {
                            if (view != null) {
                                view.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }
}

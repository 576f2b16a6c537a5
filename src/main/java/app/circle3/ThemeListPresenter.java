/*
 * Builds CircleThemeListParam filters for the different theme feeds: one circle, followed,
 * recommended, or one user's own themes. Every loader hands its filter to requestThemes. Each
 * loader sets video and cover to 1 or -1, sets page number and size, and adds one selector such as
 * circle id, follow, recommend or my. requestThemes posts the filter to the theme list endpoint on
 * the IO scheduler. On the main thread it gives the view the page's records and the requested page
 * number, or an error. finish is always signalled from onFinish.
 */
package app.circle3;

import android.content.Context;

import com.selveno.bdcircle.entity.CircleThemeListParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import callbacks.ErrorCallback;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import network.WebConfig;

/**
 * 圈话题列表Presenter
 */
public class ThemeListPresenter {

    public final ThemeListView view;
    public final Context context;

    public interface ThemeListView extends ErrorCallback {

        /**
         * 展示话题列表
         *
         * @param themeList 话题列表
         * @param pageNum   页码
         */
        void showThemes(List themeList, int pageNum);
    }

    public ThemeListPresenter(Context context, ThemeListView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 加载圈话题列表
     *
     * @param pageNum  页码
     * @param pageSize 页大小
     * @param circleId 圈ID
     */
    public void loadCircleThemes(int pageNum, int pageSize, String circleId) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setCircleId(circleId);
        // The theme and video variants of each feed differ only in video: -1 here, 1 in the
        // matching video loader.
        param.setVideo(-1);
        param.setCover(1);
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    /**
     * 加载圈视频列表
     *
     * @param pageNum  页码
     * @param pageSize 页大小
     * @param circleId 圈ID
     */
    public void loadCircleVideos(int pageNum, int pageSize, String circleId) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setCircleId(circleId);
        param.setVideo(1);
        param.setCover(1);
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    /**
     *  加载圈的所有话题列表
     * @param circleId 圈ID
     * @param pageNum 页码
     * @param pageSize 页大小
     */
    public void loadAllCircleThemes(String circleId, int pageNum, int pageSize ) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setVideo(-1);
        // Unlike loadCircleThemes, cover is also -1 here.
        param.setCover(-1);
        param.setCircleId(circleId);
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    /**
     * Description：关注话题列表
     */
    public void loadFollowedThemes(int pageNum, int pageSize) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setVideo(-1);
        param.setCover(1);
        // follow and recommend are set as the string "1", while video, cover and my are ints.
        param.setFollow("1");
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    /**
     * Description：关注视频列表
     */
    public void loadFollowedVideos(int pageNum, int pageSize) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setVideo(1);
        param.setCover(1);
        param.setFollow("1");
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    /**
     * Description：请求话题列表
     * @param param 请求参数
     */
    public void requestThemes(CircleThemeListParam param){
        // This method is public, so a caller can send a filter it built itself.
        ApiClient.getInstance(context).getRetrofit(false, false).create(CircleApi.class)
                .getThemeList(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        // finish is sent whatever the outcome, separately from showThemes or
                        // error.
                        if (view != null) {
                            view.finish();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // A 200 reply with null data also goes to error, e.g. view.error(200,
                        // msg).
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (view != null) {
                                // The page number comes from the param that was sent; the
                                // response's page fields other than the records are not read.
                                view.showThemes(((PageItem) result.getData()).getRecords(), param.getPageNum());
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
     * 加载推荐话题列表
     *
     * @param pageNum  页码
     * @param pageSize 页大小
     */
    public void loadRecommendedThemes(int pageNum, int pageSize) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setVideo(-1);
        param.setCover(1);
        param.setRecommend("1");
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    /**
     * 加载推荐视频列表
     *
     * @param pageNum  页码
     * @param pageSize 页大小
     */
    public void loadRecommendedVideos(int pageNum, int pageSize) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setVideo(1);
        param.setCover(1);
        param.setRecommend("1");
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        requestThemes(param);
    }

    /**
     * 加载我的话题列表
     *
     * @param pageNum  页码
     * @param pageSize 页面大小
     * @param userId   用户ID
     * @param type     类型
     */
    public void loadMyThemes(int pageNum, int pageSize, String userId, String type) {
        CircleThemeListParam param = new CircleThemeListParam();
        param.setVideo(-1);
        param.setCover(-1);
        // type and userId are passed through without checks.
        param.setMy(1);
        param.setType(type);
        param.setUserId(userId);
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        // Example: if the logged-in id is "42" and userId is "42", status is -1; if userId is "7",
        // or no one is logged in, status is 1.
        String uid = WebConfig.getInstance().getUserId();
        param.setStatus(uid == null || !uid.equals(userId) ? 1 : -1); // 不是自己看自己的话题时，status为1
        requestThemes(param);
    }

}

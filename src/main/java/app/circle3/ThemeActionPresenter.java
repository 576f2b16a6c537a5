/*
 * Sends like, collect, delete and follow requests. Each request runs on the IO scheduler, and its
 * result is delivered to a ThemeActionView on the main thread. Like, collect and follow each have
 * a busy flag that is set before the request and cleared in the observer's onFinish. While a flag
 * is set, a repeat call only reports error code 0 and sends nothing. A 200 code triggers the
 * matching success callback, which echoes the caller's arguments. Any other code goes to
 * view.error with the server's code and message. Every view call first checks for null.
 */
package app.circle3;

import android.content.Context;

import com.selveno.bdconnector.entity.CommonParam;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.FollowParam;

import app.login.SocialApi;
import callbacks.ErrorCallback;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * 动态操作Presenter
 */
public class ThemeActionPresenter {

    public final Context context;
    public final ThemeActionView view;

    /**
     * The flags belong to the presenter instance, so one like in flight blocks likes on every
     * theme, not only the same id.
     */
    public boolean likeBusy = false;
    public boolean collectBusy = false;
    public boolean followBusy = false;

    /**
     * The error callback used for failures and for busy rejections comes from ErrorCallback.
     */
    public interface ThemeActionView extends ErrorCallback {

        /**
         * 喜欢动态回调
         *
         * @param id    话题ID
         * @param liked 是否喜欢
         */
        void onLiked(String id, String divcol, boolean liked);

        /**
         * 收藏动态回调
         *
         * @param id        话题ID
         * @param collected 是否收藏
         */
        void onCollected(String id, boolean collected);

        /**
         * 关注回调
         *
         * @param userId   用户ID
         * @param followed 是否关注
         */
        void onFollowed(String userId, boolean followed);

        /**
         * 删除动态回调
         *
         * @param id ID
         */
        void onDeleted(String id);
    }

    public ThemeActionPresenter(Context context, ThemeActionView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 喜欢或取消喜欢动态
     *
     * @param id    话题ID
     * @param liked 是否喜欢
     */
    public void likeTheme(final String id, final String divcol, final boolean liked) {
        // The busy check happens before any request is built, so a rejected call leaves the flag
        // and the server untouched.
        if (likeBusy) {
            if (view != null) {
                view.error(0, "请不要频繁操作");
            }
            return;
        }

        // The flag is set before subscribing, so a second tap during the request is rejected.
        likeBusy = true;
        final CommonParam param = new CommonParam();
        param.setId(id);
        param.setDivcol(divcol);
        ApiClient.getInstance(context).getRetrofit(false, false).create(CircleApi.class)
                .likeTheme(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        // This is the only place the flag is cleared, so likes stay blocked until
                        // this observer finishes.
                        likeBusy = false;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The cast assumes the response body is a Result.
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            if (view != null) {
                                // The liked value is the caller's argument; only the response code
                                // is read from the server.
                                view.onLiked(id, divcol, liked);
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
     * 收藏或取消收藏动态
     *
     * @param id        话题ID
     * @param collected 是否收藏
     */
    public void collectTheme(final String id, String divcol, final boolean collected) {
        if (collectBusy) {
            if (view != null) {
                view.error(0, "请不要频繁操作");
            }
            return;
        }

        // This works like the like guard: collects stay blocked until onFinish below clears the
        // flag.
        collectBusy = true;

        final CommonParam param = new CommonParam();
        param.setId(id);
        param.setDivcol(divcol);

        ApiClient.getInstance(context).getRetrofit(false, false).create(CircleApi.class)
                .collectTheme(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        collectBusy = false;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            if (view != null) {
                                view.onCollected(id, collected);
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
     * 删除动态
     *
     * @param id ID
     */
    public void deleteTheme(final String id, String divcol) {
        // Delete has no busy flag, so a second delete can start before the first one finishes.
        ApiClient.getInstance(context).getRetrofit(false, false).create(ThemeManageApi.class)
                .deleteTheme(id, divcol)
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
                        if (result.getCode() == 200) {
                            if (view != null) {
                                view.onDeleted(id);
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
     * 关注用户
     *
     * @param userId   用户ID
     * @param followed 是否关注
     */
    public void followUser(final String userId, final boolean followed) {
        if (followBusy) {
            if (view != null) {
                view.error(0, "请不要频繁操作");
            }
            return;
        }

        followBusy = true;

        FollowParam param = new FollowParam();
        // Only the user id goes into the request; followed is never sent and is only passed back
        // to onFollowed.
        param.setUserId(userId);
        ApiClient.getInstance(context).getRetrofit(false, false).create(SocialApi.class)
                .followTheme(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        // This clears the follow guard, which was set before the request.
                        followBusy = false;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            if (view != null) {
                                view.onFollowed(userId, followed);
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

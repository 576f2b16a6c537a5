/*
 * Sends approve, collect and mark-read requests for an article and reports each outcome to an
 * ActionListener, together with the article id and position. Each public action builds its request
 * from the shared ApiClient and routes it through subscribe. subscribe binds the subscription to
 * the lifecycle when a LifecycleOwner is present and subscribes unbound otherwise. The approving
 * and collecting flags make repeat approve or collect calls return silently while they are set;
 * clearGuard resets them when the request ends or is disposed. markRead has no flag.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleActionApi;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;
import background.IoSchedulers;

public class ArticleActionManager {

    /**
     * Tells the listener which action succeeded. The UN values are chosen from the state the
     * caller passes in, not from the server's reply.
     */
    public enum ActionType {
        APPROVE, COLLECT, READ, UNAPPROVE, UNCOLLECT
    }

    public interface ActionListener {
        /**
         * position is never read by this class; it is handed back unchanged along with artId.
         */
        void onAction(ActionType actionType, String artId, int position);
        void error(int code, String msg);
    }

    public final Context context;
    public final ActionListener listener;
    public final LifecycleOwner lifecycleOwner;
    /**
     * While approving is true, toggleApprove returns without a request or callback. collect and
     * uncollect both check and set the single collecting flag, so one blocks the other.
     */
    public boolean approving = false;
    public boolean collecting = false;

    public ArticleActionManager(Context context, LifecycleOwner lifecycleOwner, ActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * isApproved is the current state and must be non-null, because comparing it with 1 unboxes
     * it. For example, isApproved 1 sends approve(artId, divcol, 1) and reports UNAPPROVE on
     * success, while 0 or any other value reports APPROVE. The flag is raised before the request
     * is built.
     */
    public void toggleApprove(String artId, String divcol, Integer isApproved, int position) {
        if (approving) return;
        approving = true;
        Observable<Result<Object>> observable = ApiClient.getInstance(context).getRetrofit()
                .create(ArticleActionApi.class)
                .approve(artId, divcol, isApproved);
        ActionType actionType;
        if (isApproved == 1) {
            actionType = ActionType.UNAPPROVE;
        } else {
            actionType = ActionType.APPROVE;
        }
        subscribe(observable, actionType, artId, position);
    }

    public final void uncollect(String artId, String divcol, int position) {
        if (collecting) return;
        collecting = true;
        Observable<Result<Object>> observable = ApiClient.getInstance(context).getRetrofit()
                .create(ArticleActionApi.class)
                .cancelCollect(artId, divcol);
        subscribe(observable, ActionType.UNCOLLECT, artId, position);
    }

    public final void collect(String artId, String divcol, int position) {
        if (collecting) return;
        collecting = true;
        Observable<Result<Object>> observable = ApiClient.getInstance(context).getRetrofit()
                .create(ArticleActionApi.class)
                .collect(artId, divcol);
        subscribe(observable, ActionType.COLLECT, artId, position);
    }

    /**
     * isCollected 1 means the article is already collected, so the call goes to uncollect. Any
     * other value, including 0, goes to collect.
     */
    public void toggleCollect(String artId, String divcol, int isCollected, int position) {
        if (isCollected == 1) {
            uncollect(artId, divcol, position);
        } else {
            collect(artId, divcol, position);
        }
    }
    /**
     * No guard applies here. Repeated calls each send a request, and each success calls onAction
     * with READ.
     */
    public void markRead(String artId, String divcol, int position) {
        Observable<Result<Object>> observable = ApiClient.getInstance(context).getRetrofit()
                .create(ArticleActionApi.class)
                .markRead(artId, divcol);
        subscribe(observable, ActionType.READ, artId, position);
    }
    /**
     * A null lifecycleOwner selects the unbound path, whose subscription is tied to no lifecycle.
     * Otherwise the subscription is bound to the owner's lifecycle.
     */
    public final void subscribe(Observable<Result<Object>> observable, ActionType actionType, String artId, int position) {
        if (lifecycleOwner == null) {
            subscribeUnbound(observable, actionType, artId, position);
        } else {
            subscribeBound(observable, actionType, artId, position);
        }
    }

    /**
     * Runs the request on IoSchedulers.io() and delivers results on MainSchedulers.mainThread(), so
     * listener callbacks run on the latter. Code 200 calls onAction; any other code calls error
     * with the server's code and message.
     */
    public final void subscribeUnbound(Observable<Result<Object>> observable, ActionType actionType, String artId, int position) {
        observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .doFinally(() -> clearGuard(actionType))
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            notifyListener(actionType, artId, position);
                        }else{
                            notifyError(result);
                        }
                    }
                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Handles results the same way as subscribeUnbound, but adds AutoDispose through
     * AndroidLifecycleScopeProvider.from(lifecycleOwner). That disposes the subscription at the
     * matching lifecycle end event, and no callback reaches the listener after that.
     */
    public final void subscribeBound(Observable<Result<Object>> observable, ActionType actionType, String artId, int position) {
        observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .doFinally(() -> clearGuard(actionType))
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ApiObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            notifyListener(actionType, artId, position);
                        }else{
                            notifyError(result);
                        }
                    }
                    @Override
                    public void onStart() {
                    }
                });
    }


    public final void notifyListener(ActionType actionType, String artId, int position) {
        if (listener != null) {
            listener.onAction(actionType, artId, position);
        }
    }
    public final void notifyError(Result result){
        if (listener != null) {
            listener.error(result.getCode(), result.getMsg());
        }
    }

    /**
     * Clears only the flag that matches the action type. READ matches no case, so a markRead
     * result leaves both flags unchanged.
     */
    public final void clearGuard(ActionType actionType) {
        switch (actionType) {
            case COLLECT:
            case UNCOLLECT:
                collecting = false;
                break;
            case APPROVE:
            case UNAPPROVE:
                approving = false;
                break;
        }
    }
}

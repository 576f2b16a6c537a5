/*
 * Receives the locally stored IntegralConfig for one mission and, unless it is already completed,
 * reports the completion to the server with the ids given at construction. It keeps the mission
 * id, aid, divcol, type, optional award id and the IntegralStore so that RewardSubscriber can read
 * them back when the server answers. An empty Maybe or a lookup error does nothing.
 */
package integral.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selveno.bdintegral.data.IntegralStore;
import com.selveno.bdintegral.entity.IntegralConfig;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.MaybeObserver;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;

import app.toast.ToastUtil;

public class MissionObserver implements MaybeObserver<IntegralConfig> {
    public final Context context;

    public final long missionId;

    public final String aid;

    public final String divcol;

    public final int type;

    public final Integer awardId;
    public final IntegralStore store;

    public MissionObserver(Context context, long missionId, String aid, String divcol, int type, Integer awardId, IntegralStore store) {
        this.context = context;
        this.missionId = missionId;
        this.aid = aid;
        this.divcol = divcol;
        this.type = type;
        this.awardId = awardId;
        this.store = store;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(IntegralConfig integralConfig) {
        submitMission(integralConfig);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    public void submitMission(IntegralConfig config) {
        // A completed mission sends no request. Type 4 configs still show a toast, posted through
        // a main-Looper Handler because this callback arrives on the IO thread.
        if (config.getCompleted()) {
            if (config.getType() == 4) {
                new Handler(Looper.getMainLooper()).post(() -> ToastUtil.show("分享成功"));
            }
            return;
        }
        ApiClient.getInstance(context).getRetrofit(false, false).create(IntegralApi.class).completeMission((int) missionId, aid, divcol, type, awardId).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new RewardSubscriber(this, context, config));
    }
}

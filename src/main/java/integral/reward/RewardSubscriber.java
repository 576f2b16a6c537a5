/*
 * Handles the server's answer to a mission-completion request and updates the mission's local
 * IntegralConfig to match. The MissionObserver that sent the request supplies the context, the
 * award id and the IntegralStore. Codes 200, 205 and 206 are acted on, and any other code changes
 * nothing.
 */
package integral.reward;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.data.MissionManager;
import com.selveno.bdintegral.entity.IntegralConfig;

import app.toast.ToastUtil;
import notification.NotificationHelper;
import network.ApiObserver;
import executors.AppExecutors;

public class RewardSubscriber extends ApiObserver {
    public final MissionObserver missionObserver;

    public final IntegralConfig config;

    public RewardSubscriber(MissionObserver missionObserver, Context context, IntegralConfig config) {
        super(context);
        this.missionObserver = missionObserver;
        this.config = config;
    }

    @Override
    public void onSuccess(Object o) {
        handleResult((Result) o);
    }

    @Override
    public void onFinish() {

    }

    public void handleResult(Result result) {
        // Code 200: shows a notification with the points from the response data and adds one
        // completion. It marks the config completed once the count equals toplimit; for example, a
        // count of 2 with a toplimit of 3 becomes 3 and completes the mission.
        if (result.getCode() == 200) {
            NotificationHelper.showNotification(missionObserver.context, config.getTitle() + "完成", "积分+" + result.getData());
            config.setCompleteNum(config.getCompleteNum() + 1);
            if (config.getCompleteNum().equals(config.getToplimit())) {
                config.setCompleted(true);
            }
            if (missionObserver.awardId != null && missionObserver.awardId > 0) {
                config.completeCustomAward(missionObserver.awardId);
            }
            // The save runs on the IO executor; for type 12 configs, MissionManager is then asked
            // for the next mission in the same task, after the save.
            AppExecutors.getInstance()
                    .getIoExecutor()
                    .execute(() -> {
                        missionObserver.store.save(config);
                        if (config.getType() == 12) {
                            MissionManager.getInstance(missionObserver.context).getNextMission();
                        }
                    });
        }
        else if (result.getCode() == 205) {
            // Code 205: the config is marked completed with its count set straight to toplimit,
            // and no notification is shown.
            config.setCompleted(true);
            config.setCompleteNum(config.getToplimit());
            missionObserver.store.update(this.config);
            if (config.getType() == 4) {
                ToastUtil.show("分享成功");
            }
        }
        else if (result.getCode() == 206) {
            // Code 206 acts only on a positive award id: that award is marked done and saved as in
            // the 200 path, while the completion count stays unchanged.
            if (missionObserver.awardId != null && missionObserver.awardId > 0) {
                config.completeCustomAward(missionObserver.awardId);
                AppExecutors.getInstance()
                        .getIoExecutor()
                        .execute(() -> {
                            missionObserver.store.save(config);
                            if (config.getType() == 12) {
                                MissionManager.getInstance(missionObserver.context).getNextMission();
                            }
                        });
            }
        }
    }
}

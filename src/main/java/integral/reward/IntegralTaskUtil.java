/*
 * Static helpers for the mission and invite flows. saveCanBeInvited asks the server whether a
 * device code may still be invited and stores the answer in the private "invite" preferences under
 * "canBeInvited". The three completeMission variants all go through completeMissionWithAward,
 * which does nothing for a logged-out user; otherwise it loads the local mission config from
 * IntegralStore and hands it to MissionObserver to submit. syncMissions replaces the local mission
 * list with the server's list and then asks MissionManager for the next mission. Non-200 answers
 * are ignored by saveCanBeInvited and syncMissions.
 */
package integral.reward;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.data.IntegralStore;
import com.selveno.bdintegral.data.MissionManager;
import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.List;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import app.session.LoginManager;
import network.ApiClient;
import network.ApiObserver;
import executors.AppExecutors;

public abstract class IntegralTaskUtil {
    public static void saveCanBeInvited(Context context, String deviceCode) {
        ApiClient.getInstance(context)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .checkCanBeInvited(deviceCode)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result data) {
                        if (data.getCode() == 200) {
                            context.getSharedPreferences("invite", Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("canBeInvited", (Boolean) data.getData())
                                    .apply();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Uses type 1 and sends no award id.
     */
    public static void completeMission(Context context, long missionId, String aid, String divcol) {
        completeMissionWithAward(context, missionId, aid, divcol, 1, null);
    }

    public static void completeMissionWithType(Context context, long missionId, String aid, String divcol, int type) {
        completeMissionWithAward(context, missionId, aid, divcol, type, null);
    }

    /**
     * Returns before any store or network work when nobody is logged in, so missions finished
     * while logged out are not recorded.
     */
    public static void completeMissionWithAward(Context context, long missionId, String aid, String divcol, int type, Integer awardId) {
        if (!LoginManager.getInstance(context).isLoggedIn()) {
            return;
        }
        IntegralStore store = new IntegralStore(context);
        // The lookup subscribes on the IO scheduler with no observeOn, so MissionObserver receives
        // the config on that IO thread.
        store.getConfig(missionId)
                .subscribeOn(IoSchedulers.io())
                .subscribe(new MissionObserver(context, missionId, aid, divcol, type, awardId, store));
    }

    public static void syncMissions(Context context) {
        ApiClient.getInstance(context)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getMissions()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result data) {
                        if (data.getCode() == 200) {
                            IntegralStore store = new IntegralStore(context);
                            // Old rows are cleared first so that missions missing from the
                            // server's list do not remain; the save itself runs later on the IO
                            // executor, so the store is briefly empty.
                            store.clear();
                            // The raw list is copied into an array of exactly its size, which is
                            // what store.save receives.
                            IntegralConfig[] configs = new IntegralConfig[((List) data.getData()).size()];
                            ((List) data.getData()).toArray(configs);
                            AppExecutors.getInstance()
                                    .getIoExecutor()
                                    .execute(() -> {
                                        store.save(configs);
                                        // Runs after the save inside the same executor task, so
                                        // the next mission is chosen from the freshly saved list.
                                        MissionManager.getInstance(context).getNextMission();
                                    });
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}

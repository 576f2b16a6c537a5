/*
 * Holds settings for the invite and mission screens in one shared instance. configure stores the
 * invite flag and share image, gives IntegralRouter a callback that opens those screens, and
 * starts MissionManager. The callback reads missionActivityType each time it runs, so the mission
 * screen variant can be switched after configure.
 */
package invite.mission;

import android.content.Context;
import android.graphics.Bitmap;

import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdintegral.activity.MissionActivity2;
import com.selveno.bdintegral.data.MissionManager;

import router.IntegralRouter;

public class InviteConfig {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    public static volatile InviteConfig instance;

    public boolean showInvite = true;
    public boolean circle = true;
    public String inviteShareAddress = "/dailytasks/index.html";
    /**
     * A value of 1 selects MissionActivity2; any other value, including the default 0, selects
     * MissionActivity.
     */
    public int missionActivityType = 0;

    public Bitmap shareImage;

    public static InviteConfig getInstance() {
        if (instance == null) {
            synchronized (InviteConfig.class) {
                if (instance == null) {
                    instance = new InviteConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The callback's own context parameter shadows this one, so screens open with the context the
     * router supplies. The configure context is used only for MissionManager.
     */
    public void configure(Context context, boolean showInvite, Bitmap shareImage) {
        this.showInvite = showInvite;
        this.shareImage = shareImage;

        IntegralRouter.getInstance().setCallback(new IntegralRouter.IntegralCallback() {
            @Override
            public void openInvite(Context context, int isChange) {
                InviteActivity.startWithFlags(context, isChange);
            }

            @Override
            public void openMission(Context context, int isChange) {
                if ( missionActivityType == 1){
                    MissionActivity2.start(context, isChange);
                }else {
                    MissionActivity.start(context,isChange);
                }
            }
        });
        // Runs after the router callback is installed, so the callback is already in place when
        // this returns.
        MissionManager.getInstance(context).init();
    }

    public boolean isCircle() {
        return circle;
    }

    public boolean isShowInvite() {
        return showInvite;
    }

    public String getInviteShareAddress() {
        return inviteShareAddress;
    }

    public int getMissionActivityType() {
        return missionActivityType;
    }

    public Bitmap getShareDefaultImage() {
        return shareImage;
    }

    // Setters
    public void setMissionActivityType(int type) {
        this.missionActivityType = type;
    }

    public void setInviteShareAddress(String address) {
        this.inviteShareAddress = address;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }
}

/*
 * Holds the conference channel id and logo images in one shared instance. It also hands
 * ConferenceRouter a callback that opens the conference page, list and preview activities.
 * configure installs that callback and then stores the id and logos, which are also exposed
 * through getters and setters.
 */
package conference.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import com.selveno.bdconference.activity.ConferenceListActivity;
import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdconference.activity.PreViewActivity;

import router.ConferenceRouter;

public class ConferenceManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ConferenceManager instance;

    public String channelId;
    public Bitmap logoBitmap;

    public Icon logoIcon;

    public static ConferenceManager getInstance() {
        if (instance == null) {
            synchronized (ConferenceManager.class) {
                if (instance == null) {
                    instance = new ConferenceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new anonymous callback and passes it to the router. The callback only
     * forwards its arguments to the activity start methods and reads none of this manager's
     * fields.
     */
    public final void registerCallbacks() {
        ConferenceRouter.getInstance().setConferenceCallback(new ConferenceRouter.ConferenceCallback() {
            @Override
            public void openConferencePage(android.content.Context context, String channelId) {
                ConferencePageActivity.start(context,channelId);
            }
            @Override
            public void openConferenceList(android.content.Context context) {
                ConferenceListActivity.start(context);
            }

            @Override
            public void openPreview(android.content.Context context, int previewType, String conferenceId, int firstOption, int secondOption) {
                PreViewActivity.start(context, previewType,conferenceId,firstOption,secondOption);
            }
        });
    }

    /**
     * Because the callback does not read these fields, registering before storing them is
     * harmless. Later setter calls change the fields without registering again.
     */
    public void configure(String channelId, Bitmap logo, Icon icon) {
        registerCallbacks();
        this.channelId = channelId;
        this.logoIcon = icon;
        this.logoBitmap = logo;
    }

    // Getters and Setters
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Icon getLogoIcon() {
        return logoIcon;
    }

    public void setLogoIcon(Icon icon) {
        this.logoIcon = icon;
    }

    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    public void setLogoBitmap(Bitmap logo) {
        this.logoBitmap = logo;
    }

    /** Whether a meeting can be joined by its code (MyApplication switches it off). */
    public boolean meetingCodeEnable = true;
    /** Most members one invitation may select. */
    public int maxSelect = 0;
    /** Whether the signed-in user belongs to an organisation (MyPageFragment, from the org flag). */
    public boolean inOrg = false;

    public void setMeetingCodeEnable(boolean meetingCodeEnable) {
        this.meetingCodeEnable = meetingCodeEnable;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setInOrg(boolean inOrg) {
        this.inOrg = inOrg;
    }
}

package router;

import android.content.Context;

/**
 * Holds the callback that opens the conference screens, installed by
 * conference.channel.ConferenceManager.configure. The JS bridge reads it and does nothing while
 * none is set.
 */
public class ConferenceRouter {
    private static final ConferenceRouter INSTANCE = new ConferenceRouter();
    private ConferenceCallback conferenceCallback;

    public interface ConferenceCallback {
        void openConferencePage(Context context, String channelId);

        void openConferenceList(Context context);

        void openPreview(Context context, int previewType, String conferenceId, int firstOption, int secondOption);
    }

    public static ConferenceRouter getInstance() {
        return INSTANCE;
    }

    public ConferenceCallback getConferenceCallback() {
        return conferenceCallback;
    }

    public void setConferenceCallback(ConferenceCallback conferenceCallback) {
        this.conferenceCallback = conferenceCallback;
    }
}

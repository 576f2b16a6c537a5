/*
 * Handles taps on push notifications from the Umeng vendor channel by turning the raw message JSON
 * into a screen to open. The Umeng click helper receives each launching intent from onCreate and
 * onNewIntent and hands back a UMessage. Its raw JSON goes to openFromPayload on the UI thread.
 * That method routes on which key the "extra" object carries, then finishes this activity whether
 * routing succeeded or parsing failed.
 */
package com.galretix.yun.umeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import json.GsonHolder;

import com.selveno.bdconference.entity.ConferenceNotifyMessage;
import com.selveno.bdrtc.entity.MeetingNotifyMessage;
import com.galretix.yun.MainActivity;
import com.galretix.yun.R;
import com.galretix.yun.entity.Message;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.session.ActivityStack;

import r5.MeetingNavigator;

import app.notify.ConferenceNotifier;

import navigation.AppNavigator;

public class MfrMessageActivity extends UmengNotifyClickActivity {
    /**
     * Created along with the activity instance, so its callback can call runOnUiThread and
     * openFromPayload on this activity.
     */
    public final UmengNotifyClick notifyClick= new UmengNotifyClick() {

        @Override
        public void onMessage(UMessage msg) {

            final String text=msg.getRaw().toString();
            // An empty raw payload is dropped without any routing.
            if (!TextUtils.isEmpty(text)){
                // openFromPayload starts activities and calls finish, so it runs on the UI thread.
                // runOnUiThread runs it at once when the caller is already on that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openFromPayload(text);
                    }
                });

            }
        }

    };

    public void openFromPayload(String payload) {
        try {

            JSONObject jsonObject = new JSONObject(payload);

            // "body" is required. Without it getJSONObject throws, and the catch below skips all
            // routing, leaving only finish.
            JSONObject body = jsonObject.getJSONObject("body");
            if (jsonObject.has("extra")) {
                JSONObject extra = jsonObject.getJSONObject("extra");
                // Keys are checked in a fixed order, so a payload carrying both "videoMeetingId"
                // and "meetingsId" opens the video meeting. Title, content and photo come from the
                // parsed body and the caller identity from extra. Any missing extra string throws
                // JSONException.
                if (extra.has("videoMeetingId")) {
                    final Message message = GsonHolder.getInstance().getGson().fromJson(body.toString(), Message.class);
                    MeetingNotifyMessage meetingNotifyMessage = new MeetingNotifyMessage();
                    meetingNotifyMessage.setTitle(message.getTitle());
                    meetingNotifyMessage.setContent(message.getContent());
                    meetingNotifyMessage.setPhoto(message.getPhoto());
                    meetingNotifyMessage.setRealName(extra.getString("realName"));
                    meetingNotifyMessage.setUserName(extra.getString("userName"));
                    meetingNotifyMessage.setUserPhoto(extra.getString("userPhoto"));
                    meetingNotifyMessage.setVideoMeetingId(extra.getString("videoMeetingId"));

                    MeetingNavigator.open(this, meetingNotifyMessage);

                } else if (extra.has("meetingsId")) {

                    // Unlike the video case, the conference title and content are read straight
                    // from body's "title" and "text" fields rather than through the Message model.
                    ConferenceNotifyMessage conferenceNotifyMessage = new ConferenceNotifyMessage();
                    conferenceNotifyMessage.setId(extra.getString("meetingsId"));
                    conferenceNotifyMessage.setContent(body.getString("text"));
                    conferenceNotifyMessage.setTitle(body.getString("title"));
                    ConferenceNotifier.openConference(this, conferenceNotifyMessage);
                } else if (extra.has("url")){
                    String url = extra.getString("url");
                    AppNavigator.openUrl(url, this);
                }
                else{
                    openMainActivity();
                }
            } else {
                openMainActivity();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached on every path, including a parse failure, so this hand-off activity does not
        // stay on the back stack after routing.
        finish();
    }

    // Launches MainActivity on its second tab unless it is already running
    public final void openMainActivity() {
        // If the activity stack tracks any MainActivity, nothing is launched and the current task
        // is left as it is.
        List<Activity> activities = ActivityStack.getInstance().getActivityList();
        for (Activity activity : activities) {
            if (activity instanceof MainActivity){
                return;
            }

        }

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK starts MainActivity as the root of a fresh task and
        // discards any other activities in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab",1);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push);

        // Lets the Umeng helper read the launching intent. It calls notifyClick.onMessage when
        // that intent carries a message.
        notifyClick.onCreate(this, getIntent());

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tap that reaches an already running instance arrives here instead of onCreate, so it
        // is passed on too.
        notifyClick.onNewIntent(intent);
    }



}

/*
 * Receives Umeng push messages in the background and turns each into either an opened meeting
 * screen or a posted system notification. onMessage parses the payload and routes on keys in
 * "extra": a video meeting is opened directly, and a conference goes to the conference notifier.
 * Anything else becomes a Message shown by showNotification. showNotification loads a large icon
 * and builds a tap intent to OnlineNotifyActivity and a dismiss broadcast to
 * NotificationClickReceiver, both keyed by one id. It posts the notification on a channel where
 * the platform needs one.
 */
package com.galretix.yun.umeng;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.TaskStackBuilder;

import json.GsonHolder;

import com.selveno.bdconference.entity.ConferenceNotifyMessage;
import com.selveno.bdrtc.entity.MeetingNotifyMessage;
import com.galretix.yun.MyApplication;
import com.galretix.yun.R;
import com.galretix.yun.entity.Message;
import com.umeng.message.UmengMessageService;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import r5.MeetingNavigator;

import app.notify.ConferenceNotifier;
import app.notify.NotificationBuilders;

public class UmengNotificationService extends UmengMessageService {

    public void showNotification(Context context, Message message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the current time in whole seconds, e.g. 12,345,678 ms gives 12,345. Two
        // messages within the same second share an id, so the later notification and its pending
        // intents replace the earlier ones. The id also travels as "remoteid" so the tap and
        // dismiss handlers cancel this exact notification.
        int notifyId = (int) (System.currentTimeMillis() / 1000);
        Bitmap result;
        // With no photo the app logo is used. Otherwise the photo URL is downloaded on the calling
        // thread, which blocks until the stream is read.
        if(message.getPhoto()==null){
            result = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        }else{

            try {
                URL url = new URL(message.getPhoto());
                InputStream is = url.openStream();
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
                // decodeStream returns null for data it cannot decode, and that falls back to the
                // logo, as a bad URL or network error does.
                if (bitmap == null) {
                    result = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                } else {
                    // Scaled to 150 by 150 pixels. createScaledBitmap can return the same object
                    // when no scaling is needed, so the source is recycled only when a new bitmap
                    // was made.
                    result=Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    if (result != bitmap) {
                        bitmap.recycle();
                    }
                }
            }catch (MalformedURLException e){
                result = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);

            } catch (IOException e) {
                result = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
            }


        }

        Intent intent = new Intent(UmengNotificationService.this, OnlineNotifyActivity.class);
        intent.putExtra("url", message.getUrl());
        intent.putExtra("remoteid", notifyId);
        TaskStackBuilder tackStack = TaskStackBuilder.create(this);
        // Places the manifest-declared parents of OnlineNotifyActivity beneath it, so back
        // navigation after the tap follows that stack.
        tackStack.addNextIntentWithParentStack(intent);
        // notifyId as request code keeps this PendingIntent distinct per notification.
        // FLAG_UPDATE_CURRENT replaces the extras of a matching one, and FLAG_IMMUTABLE blocks the
        // sender's recipients from altering them.
        PendingIntent pending = tackStack.getPendingIntent(notifyId, PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE);

        Intent deleteIntent=new Intent(this,NotificationClickReceiver.class);
        // This action is not "notification_clicked", so on dismissal NotificationClickReceiver
        // only cancels the id.
        deleteIntent.setAction("notification_cancelled");
        deleteIntent.putExtra("remoteid", notifyId);
        PendingIntent deletePending=PendingIntent.getBroadcast(context,notifyId,deleteIntent,PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE);


        Notification.Builder mBuilder = null;
        // From Android O a channel is required. Creating one again with the same id does not fail,
        // so it is re-registered on every call, with the package name as id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getResources().getString(R.string.app_name) + "通知";
            String channelId = MyApplication.packageName;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
            mBuilder = NotificationBuilders.newChannelBuilder(context, channelId);
            mBuilder.setSmallIcon(R.mipmap.logo)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(result)
                    .setContentText(message.getText())
                    .setAutoCancel(true)
                    .setContentIntent(pending)
                    .setDeleteIntent(deletePending).setChannelId(channelId)
                    .setContentTitle(message.getTitle())

            ;
            manager.notify(notifyId, mBuilder.build());
        } else {

            // Older versions have no channels, so the builder is made without one and otherwise
            // set up the same way.
            mBuilder = new Notification.Builder(context);
            mBuilder.setSmallIcon(R.mipmap.logo)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(result)
                    .setContentText(message.getText())
                    .setAutoCancel(true)
                    .setContentIntent(pending)
                    .setDeleteIntent(deletePending)
                    .setContentTitle(message.getTitle())

            ;
            manager.notify(notifyId, mBuilder.build());
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // If the string is not a JSON object, the constructor below throws JSONException, which
        // the catch turns into dropping the push.
        String text = intent.getStringExtra("body");

        try {

            // "body" holds the message itself, "extra" the routing data
            JSONObject jsonObject = new JSONObject(text);

            JSONObject body = jsonObject.getJSONObject("body");
            if (jsonObject.has("extra")) {
                JSONObject extra = jsonObject.getJSONObject("extra");
                // As on the click path, "videoMeetingId" wins over "meetingsId". The meeting
                // screen is opened straight from the service context.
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

                    MeetingNavigator.open(context, meetingNotifyMessage);

                } else if (extra.has("meetingsId")) {

                    ConferenceNotifyMessage conferenceNotifyMessage = new ConferenceNotifyMessage();
                    conferenceNotifyMessage.setId(extra.getString("meetingsId"));
                    conferenceNotifyMessage.setContent(body.getString("text"));
                    conferenceNotifyMessage.setTitle(body.getString("title"));

                    // Conference pushes arriving here are posted as a notification rather than
                    // opened at once.
                    ConferenceNotifier.showNotification(context, conferenceNotifyMessage);
                } else{
                    // Any other extra is treated as a link. "url" must be present, since getString
                    // otherwise throws JSONException and the push is dropped. A "photo" in extra
                    // overrides the photo from body.
                    final Message message = GsonHolder.getInstance().getGson().fromJson(body.toString(), Message.class);
                    message.setUrl(extra.getString("url"));
                    if(extra.has("photo")){
                        message.setPhoto(extra.getString("photo"));
                    }
                    showNotification(context, message);
                }
            } else {
                // Without "extra", whatever url and photo Gson mapped from body are used as they
                // are.
                final Message message = GsonHolder.getInstance().getGson().fromJson(body.toString(), Message.class);
                showNotification(context, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

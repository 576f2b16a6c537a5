/*
 * Opens a notification's target when it is tapped, then closes itself. A logged-in user goes
 * straight to the "url" extra, and anyone else goes to MainActivity carrying that URL. It then
 * cancels the notification named by "remoteid", where -1 means none.
 */
package com.galretix.yun.umeng;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galretix.yun.MainActivity;
import com.galretix.yun.R;

import app.session.LoginManager;

import navigation.AppNavigator;

public class OnlineNotifyActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        int remoteid = intent.getIntExtra("remoteid", -1);
        if (LoginManager.getInstance(this).isLoggedIn()) {
            AppNavigator.openUrl(url, this);
        } else {
            Intent mainAct = new Intent(OnlineNotifyActivity.this, MainActivity.class);
            mainAct.putExtra("url", url);
            // Started from this activity's own task, so no NEW_TASK flag is needed here.
            startActivity(mainAct);
        }
        if (remoteid != -1) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(remoteid);
        }
        // Finishing at once keeps this empty screen out of the back stack after the hand-off.
        finish();
    }
}

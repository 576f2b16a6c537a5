/*
 * Dialog showing a red-pack draw status, an ad image and a countdown to getCountDownTime. setData
 * sets the status label from the draw flags, loads the image, writes the first countdown value and
 * starts a ticker. The ticker is a single-thread scheduled executor that posts updateCountDown to
 * the main looper every second, so views are only touched there. It stops at zero or when the
 * dialog is hidden.
 */
package com.selveno.bdlive.view.luckpack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdlive.entity.RedPackInfo;
import com.selveno.bdviews.R;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import time.TimeFormatter;

import app.glide.ImageLoader;

public class LuckPackDialog extends BaseDialog {
    public RedPackInfo data;
    public TextView countDownText;
    public TextView statusText;
    public Context hostContext;
    public int cornerRadius;
    public ImageView adImage;
    /**
     * Null while no ticker runs; the null check in startCountDown keeps repeated setData calls
     * from creating a second executor.
     */
    public ScheduledExecutorService countDownExecutor;

    public void setPacketListener(PacketListener listener) {
    }

    private void postCountDownUpdate() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> updateCountDown());
    }

    /**
     * The first tick comes one second after start, then one second after each previous tick
     * finishes.
     */
    private void startCountDown() {
        if (countDownExecutor == null) {
            countDownExecutor = Executors.newSingleThreadScheduledExecutor();
            countDownExecutor.scheduleWithFixedDelay(() -> postCountDownUpdate(), 1, 1, TimeUnit.SECONDS);
        }
    }

    private void stopCountDown() {
        if (countDownExecutor != null) {
            // shutdown stops future ticks, but an update already posted to the main thread may
            // still run once.
            countDownExecutor.shutdown();
            countDownExecutor = null;
        }
    }

    /**
     * Recomputes from the clock each tick, so a late tick does not drift. For example, 65400 ms
     * left shows 65 s.
     */
    public final void updateCountDown() {
        long duration = data.getCountDownTime() - System.currentTimeMillis();
        if (duration <= 0) {
            countDownText.setText("00:00");
            stopCountDown();
            return;
        }

        duration = duration / 1000;
        String text = TimeFormatter.formatSeconds(duration);
        countDownText.setText(text);
    }

    @Override
    public void hide() {
        super.hide();
        stopCountDown();
    }

    /**
     * Three states: draw open with a chance left gives an enabled label, draw open without a
     * chance gives a disabled label, and a draw not yet open gives a disabled waiting label.
     */
    public void setData(RedPackInfo data) {
        this.data = data;
        if (data.isDrawOpen()) {
            // 已开始开奖
            if (data.isHasDrawChance()) {
                statusText.setText("点击开奖");
                statusText.setEnabled(true);
            } else {
                statusText.setText("已开奖");
                statusText.setEnabled(false);
            }
        } else {
            // 等待开奖
            statusText.setText("等待开奖");
            statusText.setEnabled(false);
        }
        ImageLoader.loadFitXyRounded(hostContext, data.getAdImageUrl(), adImage,
                R.drawable.pic_loading_r12, cornerRadius);

        // The first value is written immediately so the dialog does not wait one second for the
        // first tick.
        long duration = data.getCountDownTime() - System.currentTimeMillis();
        if (duration <= 0) {
            countDownText.setText("00:00");
        } else {
            duration = duration / 1000;
            String text = TimeFormatter.formatSeconds(duration);
            countDownText.setText(text);
        }

        startCountDown();

    }

    protected LuckPackDialog() {
        super(null);
    }


    public interface PacketListener {

    }
}

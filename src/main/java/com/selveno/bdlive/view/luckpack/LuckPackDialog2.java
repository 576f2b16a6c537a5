/*
 * Bottom-anchored dialog for joining a red-pack lottery. setData fills the task line, button
 * labels, button enabled state, ad image and the countdown to the end time. Tapping the button
 * container calls participate, which checks eligibility and sends the request through a single
 * RedPacketParticipatePresenter. On success it marks the data as participated and updates the
 * labels. For task draws it notifies LuckPackListener, and the host later calls markCompleted. The
 * countdown is refreshed from outside through setCountDownText.
 */
package com.selveno.bdlive.view.luckpack;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.RedPackInfo;
import com.selveno.bdviews.dialog.BaseDialog;

import app.live.RedPacketParticipatePresenter;

import time.TimeFormatter;

import app.screen.ScreenUtils;

import app.glide.ImageLoader;

import callbacks.JsonCallback;

public class LuckPackDialog2 extends BaseDialog {
    /**
     * Optional; it is only called after a successful participation with a non-zero task type.
     */
    public LuckPackListener listener;
    public RedPackInfo data;
    public TextView countDownText;
    public TextView taskStatusText;
    public Context hostContext;
    public int cornerRadius;
    public ImageView adImage;
    public LinearLayout buttonContainer;
    public TextView button1Text, button2Text;
    public ImageView closeButton;
    public RelativeLayout taskLine;
    public TextView taskContentText;

    public void setLuckPackListener(LuckPackListener listener) {
        this.listener = listener;
    }

    public LuckPackDialog2(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        hostContext = context;
        setContentView(R.layout.dialog_luck_pack2);
        countDownText = findViewById(R.id.luck_path_count_down);
        adImage = findViewById(R.id.luck_pack_ad);
        buttonContainer = findViewById(R.id.luck_pack_btn);
        closeButton = findViewById(R.id.luck_pack_close);
        taskContentText = findViewById(R.id.task_content);
        taskLine = findViewById(R.id.task_line);
        taskStatusText = findViewById(R.id.task_status);
        button1Text = findViewById(R.id.luck_pack_btn_text1);
        button2Text = findViewById(R.id.luck_pack_btn_text2);


        Resources res = context.getResources();
        cornerRadius = res.getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);

        // Available width is the dialog width minus 20dp on each side, and the ad image keeps a
        // 200:678 ratio, e.g. 1017 px wide gives 300 px tall.
        int width = ScreenUtils.getDialogWidth(this) - res.getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp20) * 2;
        adImage.getLayoutParams().height = (int) (width * 200.0 / 678.0);
        adImage.requestLayout();

        initWindow(true, Gravity.BOTTOM);

        closeButton.setOnClickListener(this::onCloseClick);
        buttonContainer.setOnClickListener(this::onButtonClick);

    }

    private void onCloseClick(View view) {
        hide();
    }

    private void onButtonClick(View view) {
        participate();
    }

    @Override
    public void hide() {
        super.hide();
    }


    public RedPacketParticipatePresenter participateTask;

    /**
     * Returns silently without data or after joining. An ineligible user gets the
     * insufficient-duration labels and no request is sent.
     */
    public final void participate() {
        if (data == null || data.isParticipated()) {
            return;
        }
        if (!data.attendEnable()) {
            // 无法参与提示
            button1Text.setText("时长不足  ");
            button2Text.setText("无法参与");
            return;
        }
        // Created once and reused. Its callback reads this.data when the result arrives, so it
        // updates whichever RedPackInfo is current then.
        if (participateTask == null) {
            participateTask = new RedPacketParticipatePresenter(hostContext, null, new JsonCallback() {
                @Override
                public void onObject(Object object) {
                    handleResult((Void) object);
                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {

                }

                // Type 0 shows the joined and waiting labels. Other types show the start-watching
                // label, leave button2Text unchanged and notify the listener.
                public void handleResult(Void result) {
                    data.setParticipated(true);
                    // Disabling the container stops further taps, and the participated flag makes
                    // participate return early if it is called again.
                    buttonContainer.setEnabled(false);
                    if (data.getTaskType() == 0) {
                        button1Text.setText("已参与抽奖  ");
                        button2Text.setText("等待开奖");
                    } else {
                        button1Text.setText("开始观看直播任务  ");
                        if (listener != null) {
                            listener.onParticipated();
                        }
                    }
                }
            });
        }
        participateTask.participateTask(data.getId(), data.getTaskType(), data.getTaskConfig());
    }

    /**
     * Requires setData to have supplied data. Setting the completed flag makes a later setData
     * show the same joined and waiting labels.
     */
    public void markCompleted() {
        taskStatusText.setText("已达成");
        button1Text.setText("已参与抽奖  ");
        button2Text.setText("等待开奖");
        data.setParticipatedAndCompleted(true);
    }

    public void setCountDownText(String countDownText) {
        this.countDownText.setText(countDownText);
    }

    public void setButton2Text(String button2Text) {
        this.button2Text.setText(button2Text);
    }

    /**
     * Null data closes the dialog instead of showing stale content.
     */
    public void setData(RedPackInfo data) {
        if (data == null) {
            dismiss();
            return;
        }
        this.data = data;
        boolean isParticipated = data.isParticipated();
        boolean isParticipatedAndCompleted = data.isParticipatedAndCompleted();
        if (data.getTaskType() == 0) {
            // Type 0 has no task, so the task line is hidden.
            taskLine.setVisibility(View.GONE);
        } else {
            taskLine.setVisibility(View.VISIBLE);
            taskContentText.setText(data.getDurationText());
            taskStatusText.setText(isParticipatedAndCompleted ? "已达成" : "未达成");
        }

        boolean participateEnable = data.attendEnable();
        // The button is enabled only for an eligible user who has not joined yet.
        buttonContainer.setEnabled(!isParticipated && participateEnable);
        if (isParticipated) {
            // 已经参与了
            if (data.getTaskType() == 0 || isParticipatedAndCompleted) {
                button1Text.setText("已参与抽奖  ");
                button2Text.setText("等待开奖");
            } else {
                button1Text.setText("还需观看直播  ");
            }
        } else {
            if (participateEnable) {
                // 没有参与
                button1Text.setText(data.getTaskType() == 0 ? "" : "开始观看直播任务  ");
                button2Text.setText("参与抽奖");
            } else {
                button1Text.setText("时长不足  ");
                button2Text.setText("无法参与");
            }
        }
        ImageLoader.loadFitXyRounded(hostContext, data.getAdImageUrl(), adImage,
                com.selveno.bdviews.R.drawable.pic_loading_r8, cornerRadius);

        // The countdown to the end time is computed once here; later updates come through
        // setCountDownText.
        long duration = data.getEndTimeLong() - System.currentTimeMillis();
        if (duration <= 0) {
            countDownText.setText("00:00");
        } else {
            duration = duration / 1000;
            String text = TimeFormatter.formatSeconds(duration);
            countDownText.setText(text);
        }

    }


    public interface LuckPackListener {
        void onParticipated();

    }
}

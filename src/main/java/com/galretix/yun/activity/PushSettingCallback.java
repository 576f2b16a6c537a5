/*
 * Receives the outcome of one push-setting request sent by MySettingActivity.onPushSwitchChanged
 * and holds the value that was requested. On success it continues the enable or disable flow
 * through the activity's static helpers. On failure it shows a toast and restores the switch to
 * its previous state.
 */
package com.galretix.yun.activity;

import com.umeng.message.api.UPushSettingCallback;

import app.toast.ToastUtil;

class PushSettingCallback implements UPushSettingCallback {
    private final  MySettingActivity activity;
    private final boolean enabled;

    PushSettingCallback(MySettingActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onSuccess() {
        if (this.enabled) {
            // Enabling is saved only after the notification-permission check passes.
            MySettingActivity.onPushOpenSuccess(this.activity);
        } else {
            MySettingActivity.applyPushSwitch(this.activity, false);
        }
    }

    @Override
    public void onFailure(String code, String message) {
        if (this.enabled) {
            ToastUtil.show("开启推送失败");
        } else {
            ToastUtil.show("关闭推送失败");
        }
        // Flips the switch back without its listener: the failed request changed nothing, so there
        // is nothing to request.
        MySettingActivity.getMsgSwitch(this.activity).setOnCheckedChangeListener(null);
        // The inverse of the requested value is the state the switch showed before the user
        // toggled it.
        MySettingActivity.getMsgSwitch(this.activity).setChecked(!this.enabled);
        MySettingActivity.getMsgSwitch(this.activity).setOnCheckedChangeListener(this.activity::onPushSwitchChanged);
    }
}

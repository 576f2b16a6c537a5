package com.selveno.bdintegral.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import api.CircleServer;
import app.session.ActivityStack;
import app.toast.ToastUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The points exchange screen: its entries open the record tabs and binding asks WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMoneyActivityTest {

    @After
    public void tearDown() {
        ActivityStack.getInstance().getActivityList().clear();
    }

    @Test
    public void theDetailsOpenTheirTabAndBindingWithoutWeChatSaysSo() {
        ToastUtil.setContext(RuntimeEnvironment.getApplication());
        ChangeMoneyActivity activity = Robolectric.buildActivity(ChangeMoneyActivity.class).setup().get();
        activity.scoreDetail.performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        activity.scoreExchangeDetail.performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        activity.bindWx.performClick();
        assertEquals("您还未安装微信客户端", CircleServer.latestToast());
    }
}

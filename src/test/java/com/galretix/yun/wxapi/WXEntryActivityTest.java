/*
 * Drives WXEntryActivity's onResp and onReq callbacks directly with SDK objects built by hand,
 * while a local CircleServer answers the token, user-info and login endpoints. A granted login is
 * traced through three requests: the code exchange, the user-info lookup that gives unionid un-1,
 * and a login reply with code 500 that the test expects to end on the phone-binding screen
 * carrying that user. LoginManager's static instance is cleared before and after each test, so no
 * session leaks between tests.
 */
package com.galretix.yun.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import api.CircleServer;
import app.session.LoginManager;

import com.selveno.bdbase.entity.WXUser;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's answers: a granted login signs in (or asks for a phone), a cancel closes, a shared message goes to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        // Canned replies: the token exchange yields openid o-1, user info yields unionid un-1, and
        // the login endpoint answers code 500 with a message asking for a phone number to be
        // bound. That reply is the branch the first test expects to take.
        server = new CircleServer()
                .answer("/sns/oauth2/access_token", "{\"access_token\":\"wx-a\",\"openid\":\"o-1\"}")
                .answer("/sns/userinfo", "{\"unionid\":\"un-1\"}")
                .answer("/authorization/entrance/wechat/login", "{\"code\":500,\"msg\":\"请绑定手机号！\"}");
        LoginManager.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        LoginManager.instance = null;
    }

    /**
     * Builds a fresh activity through its full lifecycle; each call gives a separate instance, so
     * the second test can open two.
     */
    private WXEntryActivity open() {
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)).setup().get();
    }

    @Test
    public void aGrantedLoginOfAnAccountWithoutPhoneOpensThePhoneBinding() throws Exception {
        WXEntryActivity activity = open();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c-1";
        activity.onResp(resp);
        // The login chain runs off the main thread, so the test polls until the activity finishes
        // before it inspects requests or started activities.
        CircleServer.waitFor(activity::isFinishing);
        // The grant code from the response must reach the token-exchange request as part of its
        // query.
        assertTrue(server.to("/sns/oauth2/access_token").get(0).getPath().contains("code=c-1"));
        // The binding screen must receive the WXUser gathered along the way, recognised here by
        // the unionid from the user-info reply.
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.selveno.bdprofile.activity.UserPhoneBindActivity", bind.getComponent().getClassName());
        assertEquals("un-1", ((WXUser) bind.getParcelableExtra("user")).getUnionid());
    }

    @Test
    public void aCancelClosesAndAMessageFromWeChatGoesToTheMainScreen() {
        WXEntryActivity activity = open();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        // A cancel is handled inside onResp itself: the toast and the finish are checked at once,
        // without waiting.
        assertEquals("已取消", CircleServer.latestToast());
        assertTrue(activity.isFinishing());

        WXEntryActivity shared = open();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        // The message extension carries a link string; the test checks only that the main screen
        // is started, not how the link is passed on.
        req.message.messageExt = "bdrm://3?url=x";
        shared.onReq(req);
        Intent main = shadowOf(shared).getNextStartedActivity();
        assertEquals("com.galretix.yun.MainActivity", main.getComponent().getClassName());
        assertTrue(shared.isFinishing());
    }
}

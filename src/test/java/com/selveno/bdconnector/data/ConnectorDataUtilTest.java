/*
 * Walks the stored login through its states in one test: empty, tokens only, tokens plus a saved
 * user, then cleared. Tokens alone make isLoginValid true but not isLoggedIn. Saving the user
 * completes the login. clearUser resets both, after which the token and member id read back as
 * empty strings rather than null.
 */
package com.selveno.bdconnector.data;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.gson.Gson;
import com.selveno.bdconnector.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored login: signed in needs both the tokens and the saved user; clearUser forgets both. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorDataUtilTest {

    @Test
    public void aLoginNeedsTokensAndUserAndClearingForgetsBoth() {
        Context context = RuntimeEnvironment.getApplication();
        // The test starts with nothing stored, because Robolectric gives each test a fresh
        // application.
        assertFalse(ConnectorDataUtil.isLoggedIn(context));

        ConnectorDataUtil.saveTokens("access-1", "refresh-1", context);
        assertTrue(ConnectorDataUtil.isLoginValid(context));
        assertFalse(ConnectorDataUtil.isLoggedIn(context));

        UserSave.save(context, new Gson().fromJson("{\"id\":\"u7\",\"name\":\"张三\"}", User.class));
        assertTrue(ConnectorDataUtil.isLoggedIn(context));
        assertEquals("access-1", ConnectorDataUtil.getToken(context));
        // The member id comes from the saved user's id. "u7" appears only in the user JSON passed
        // to UserSave, not in the tokens.
        assertEquals("u7", ConnectorDataUtil.getMemberId(context));
        assertEquals("张三", UserSave.getUser(context).getName());

        ConnectorDataUtil.clearUser(context);
        assertFalse(ConnectorDataUtil.isLoggedIn(context));
        assertNull(UserSave.getUser(context));
        assertEquals("", ConnectorDataUtil.getToken(context));
        assertEquals("", ConnectorDataUtil.getMemberId(context));
    }
}

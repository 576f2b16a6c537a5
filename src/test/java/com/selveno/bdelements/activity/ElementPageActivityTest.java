package com.selveno.bdelements.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import api.CircleServer;
import com.selveno.bdelements.R;
import com.selveno.bdelements.fragment.LinkFragment;
import navigation.AppNavigator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's link bdy://page?id= (the My tab's "我是主角"): the page of that id, as the server describes it. */
@RunWith(RobolectricTestRunner.class)
public class ElementPageActivityTest {

    @Test
    public void aPageLinkOpensThePageOfItsIdBuiltFromItsTypeAndConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CircleServer server = new CircleServer().answer("/facade/app/tab/single", CircleServer.ok(
                "{\"id\":373,\"type\":3,\"title\":\"我是主角\",\"config\":\"{\\\"link\\\":\\\"https://app.portal.example/p\\\"}\"}"));
        try {
            AppNavigator.openUrl("bdy://page?id=373", app);
            Intent started = shadowOf(app).getNextStartedActivity();
            ElementPageActivity page = Robolectric.buildActivity(ElementPageActivity.class, started).setup().get();
            CircleServer.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);

            Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertTrue(shown instanceof LinkFragment);
            assertEquals(373, shown.getArguments().getInt("id"));
            assertEquals("我是主角", ((TextView) page.findViewById(R.id.page_title_text)).getText().toString());
            assertEquals("/facade/app/tab/single?id=373", server.to("/facade/app/tab/single").get(0).getPath());
        } finally {
            server.shutdown();
        }
    }
}

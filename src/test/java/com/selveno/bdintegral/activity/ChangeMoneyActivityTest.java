/*
 * Drives the points exchange screen against a local CircleServer that answers the counts path, the
 * rule list path and the exchange path. The first test waits for the screen's own loads and lays
 * out the rule list by hand so that its rows exist. It then taps the second rule's exchange
 * control and checks the request body and the toast. The second test registers no server answers;
 * it checks which record tab each entry opens and the toast shown when binding cannot reach
 * WeChat.
 */
package com.selveno.bdintegral.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import api.CircleServer;
import com.selveno.bdintegral.R;
import app.toast.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The points exchange screen: points, withdrawn sum and rules from the server, exchange by a rule; its entries
 *  open the record tabs and binding asks WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMoneyActivityTest {

    @Test
    public void itShowsThePointsTheWithdrawnSumAndTheRulesAndARulesTapExchangesByIt() throws Exception {
        // Each answer is keyed by request path; the exchange path answers with a null payload, and
        // the toast asserted below shows that the screen still counts this as success.
        CircleServer server = new CircleServer()
                .answer("/operatingtools/app/ins/counts", CircleServer.ok("{\"all\":1280,\"money\":\"12.50\"}"))
                .answer("/operatingtools/api/operations/rule/lists", CircleServer.ok("[{\"title\":\"提现1元\",\"type\":1,\"count\":100},"
                        + "{\"title\":\"提现5元\",\"type\":2,\"count\":500}]"))
                .answer("/operatingtools/app/conversion/use", CircleServer.ok("null"));
        // The finally shuts the server down even when an assertion or a waitFor fails, so no port
        // stays open for later tests.
        try {
            ChangeMoneyActivity activity = Robolectric.buildActivity(ChangeMoneyActivity.class).setup().get();
            // The rule list and the points text both fill asynchronously, so the test waits for
            // both together instead of asserting right after setup.
            CircleServer.waitFor(() -> activity.rules.size() == 2 && "1280".contentEquals(activity.scoreCount.getText()));
            assertEquals("12.50", activity.changedMoney.getText().toString());
            // Measuring and laying out in a fixed 720 by 1000 frame makes the list create its
            // child views; without it getChildAt(1) would have nothing to return.
            activity.exchangeList.measure(0, 0);
            activity.exchangeList.layout(0, 0, 720, 1000);
            View second = activity.exchangeList.getChildAt(1);
            assertEquals("提现5元", ((TextView) second.findViewById(R.id.record_title)).getText().toString());
            // The rule's count of 500 is shown with a points suffix in the row's record_time
            // field.
            assertEquals("500积分", ((TextView) second.findViewById(R.id.record_time)).getText().toString());

            second.findViewById(R.id.record_value).performClick();
            // A second request to the counts path shows that the exchange succeeded and the screen
            // reloaded the points, which also means the exchange request has been sent.
            CircleServer.waitFor(() -> server.to("/operatingtools/app/ins/counts").size() == 2);
            // The body holds only the tapped rule's type and count, 2 and 500; its title is not
            // sent.
            assertEquals("{\"type\":2,\"count\":500}", server.to("/operatingtools/app/conversion/use").get(0).getBody().readUtf8());
            assertEquals("兑换成功", CircleServer.latestToast());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void theDetailsOpenTheirTabAndBindingWithoutWeChatSaysSo() {
        // ToastUtil is given the application context before the screen is built, so the binding
        // path has a context for its toast.
        ToastUtil.setContext(RuntimeEnvironment.getApplication());
        ChangeMoneyActivity activity = Robolectric.buildActivity(ChangeMoneyActivity.class).setup().get();
        activity.scoreDetail.performClick();
        // The points detail entry opens its screen with type 0 and the exchange detail entry with
        // type 1; the default of -1 makes a missing extra fail the check.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        activity.scoreExchangeDetail.performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        // Robolectric's package manager has no WeChat client installed, so binding ends at the
        // not-installed toast.
        activity.bindWx.performClick();
        assertEquals("您还未安装微信客户端", CircleServer.latestToast());
    }
}

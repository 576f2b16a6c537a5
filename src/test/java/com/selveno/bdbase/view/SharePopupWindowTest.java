/*
 * Exercises SharePopupWindow on a plain Robolectric Activity. It checks which rows each
 * constructor and setter produces, what a tap reports to the item listener, and what a platform
 * item does with and without its app installed. Before each test, setUp clears WXManager's static
 * singleton and points ToastUtil at this test's Application. labels lays the list out by hand so
 * its rows exist and then reads their titles. The WeChat test registers a package carrying the
 * certificate the SDK checks, so the send path goes as far as starting an activity.
 */
package com.selveno.bdbase.view;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdviews.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import api.CircleServer;
import app.toast.ToastUtil;
import wechat.WXManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {
    /** WeChat's public signing certificate, which the OpenSDK checks before it counts WeChat as installed. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own set-up
     * Activity and Application.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        // The share helpers keep the Application of the test that first asked for them.
        Field wechat = WXManager.class.getDeclaredField("instance");
        // instance is static, so setting it on a null target clears it, and the next WXManager use
        // builds a fresh one.
        wechat.setAccessible(true);
        wechat.set(null, null);
        // Toasts must reach this test's Application for CircleServer.latestToast to see them in
        // the missing-app test.
        ToastUtil.setContext(activity.getApplication());
    }

    private List<String> labels(SharePopupWindow popup) {
        RecyclerView list = popup.getContentView().findViewById(R.id.share_list);
        // The second test never shows the popup, so the list is measured and laid out by hand: 480
        // px wide exactly and at most 800 px tall. Rows that do not fit in 800 px are not created
        // and would be missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        List<String> labels = new ArrayList<>();
        // getChildCount counts only the rows the layout created, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.share_title)).getText().toString());
        }
        return labels;
    }

    @Test
    public void theWebPageSheetOffersRefreshAndReportsTheTappedItem() {
        // BaseJsBridge: (activity, true, false), item 4 reloads the page.
        SharePopupWindow popup = new SharePopupWindow(activity, true, false);
        // An added item comes after the built-in ones, so it is last in the label list.
        popup.addItem(new ShareItem(R.mipmap.pic_loading, "举报", 9));
        List<String> taps = new ArrayList<>();
        // Each tap is recorded as "id:flag", so both listener arguments can be checked in one
        // string.
        popup.setItemClickListener((id, shared) -> taps.add(id + ":" + shared));
        popup.setShareData("title", "https://example.org/a", null, null);
        popup.show(activity.getWindow());
        assertTrue(popup.isShowing());
        // This constructor gives the three platform items plus refresh, and the added item follows
        // them.
        assertEquals(List.of("微信", "朋友圈", "微博", "刷新", "举报"), labels(popup));

        // onItemClick takes a list position. Position 3 is the fourth row, refresh, and the
        // listener gets that item's id 4 with false, which is "4:false".
        popup.onItemClick(3);
        assertEquals(List.of("4:false"), taps);
        assertFalse("a tap closes the sheet", popup.isShowing());
    }

    @Test
    public void anOwnItemListReplacesTheStartItemsAndTheCollectItemShowsItsState() {
        // With setCollected(true) the last row carries the collected label rather than the plain
        // collect label.
        SharePopupWindow popup = new SharePopupWindow(activity, false, true, false);
        popup.setCollected(true);
        assertEquals(List.of("微信", "朋友圈", "微博", "已收藏"), labels(popup));

        // The new ArrayList is a separate list, so adding to it leaves what getEnableShareItems
        // returned unchanged.
        List<ShareItem> items = new ArrayList<>(popup.getEnableShareItems());
        items.add(new ShareItem(R.mipmap.pic_loading, "复制邀请码", 99));
        popup.setShareItemList(items);
        // The collect row does not carry over: the new list holds the three platform items plus
        // the added one, and nothing else.
        assertEquals(List.of("微信", "朋友圈", "微博", "复制邀请码"), labels(popup));
    }

    @Test
    public void theWeChatItemSendsThePageToWeChat() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Robolectric's shadow PackageManager reports this signature for the package, so the SDK's
        // certificate check passes.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // A non-null metaData bundle is set so reads of the package's meta-data find an empty
        // bundle rather than null.
        wechat.applicationInfo.metaData = new Bundle();
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        SharePopupWindow popup = new SharePopupWindow(activity);
        popup.setShareData("title", "https://example.org/a", "summary", null);
        popup.show(activity.getWindow());
        // Position 0 is the first platform item, which sends to a chat.
        popup.onItemClick(0);

        ShadowApplication app = shadowOf(activity.getApplication());
        Intent sent = null;
        // The intent may not have been started when onItemClick returns, so the loop polls up to
        // 200 times at 20 ms, about 4 seconds, before failing.
        for (int i = 0; i < 200 && sent == null; i++) {
            Thread.sleep(20);
            sent = app.getNextStartedActivity();
        }
        assertNotNull(sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // These extras are the keys the SDK writes into its request. The default of -1 makes a
        // missing scene extra fail the comparison rather than match by chance.
        assertEquals("https://example.org/a", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void aPlatformItemSaysSoWhenItsAppIsMissing() {
        // No package is installed in this test and the popup is never shown; the taps go straight
        // to onItemClick.
        SharePopupWindow popup = new SharePopupWindow(activity);
        popup.setShareData("title", "https://example.org/a", "summary", null);
        popup.onItemClick(1);
        // Each platform tap with its app missing leaves its own install message as the latest
        // toast.
        assertEquals("您还未安装微信客户端", CircleServer.latestToast());
        popup.onItemClick(2);
        assertEquals("您还未安装微博客户端", CircleServer.latestToast());
        // Neither tap may start an activity.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}

/*
 * Checks that getting the ElementConfig singleton registers the element module's creators with the
 * shared factories. One test builds a fragment through FragmentFactory for type 3 and expects a
 * LinkFragment whose arguments carry the config JSON and the id. The other feeds a banner Element
 * through ElementViewBuilder and expects a BannerCardView set up from the element's config string
 * and its data list. Each test calls getInstance first and discards the result, relying on that
 * call for the registrations.
 */
package com.selveno.bdelements;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdelements.view.cardbanner.BannerCardView;

import java.util.Arrays;

import app.view.ElementViewBuilder;
import app.view.FragmentCreatorRegistry;
import app.view.FragmentFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The creators the element module registers when the app sets it up. */
@RunWith(RobolectricTestRunner.class)
public class ElementConfigTest {

    @Test
    public void aWebPageTypeBecomesALinkFragmentWithItsConfig() {
        ElementConfig.getInstance();

        // The arguments are id 12, type 3 and the config JSON, followed by values the assertions
        // never inspect. The fragment is expected to echo the config under keyConfig and the id
        // under keyId.
        BaseFragment fragment = FragmentFactory.buildFragment(12, 3, "{\"link\":\"https://a.example/x\"}", 1, false, null, "页");

        assertTrue(fragment instanceof LinkFragment);
        assertEquals("{\"link\":\"https://a.example/x\"}", fragment.getArguments().getString(FragmentFactory.keyConfig));
        assertEquals(12, fragment.getArguments().getInt(FragmentFactory.keyId));
        // After setup, type 3 must also be recorded in the registry's typeIds collection.
        assertTrue(FragmentCreatorRegistry.getInstance().typeIds.contains(3));
    }

    @Test
    public void aBannerElementWithItsBannersBecomesACardBanner() {
        ElementConfig.getInstance();
        Gson gson = new Gson();
        // The config field is itself a JSON string, hence the double escaping. It carries
        // banner_ids, a 16 by 9 size, a 3000 ms interval and showTitle true.
        Element element = gson.fromJson("{\"elementid\":1,\"config\":\"{\\\"banner_ids\\\":\\\"5\\\",\\\"width\\\":16,"
                + "\\\"height\\\":9,\\\"intervalTime\\\":3000,\\\"showTitle\\\":true}\"}", Element.class);
        // The banners go in as the element's data rather than in its config, and the view is
        // expected to hold both of them.
        element.setData(Arrays.asList(gson.fromJson("{\"pic\":\"p1\",\"title\":\"一\",\"link\":\"https://a.example/1\"}", Banner.class),
                gson.fromJson("{\"pic\":\"p2\",\"title\":\"二\",\"link\":\"https://a.example/2\"}", Banner.class)));
        // A fully set-up Activity supplies the context the view is created in, with a LinearLayout
        // as its parent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        View view = new ElementViewBuilder().createElement(element, activity, new LinearLayout(activity));

        assertTrue(view instanceof BannerCardView);
        BannerCardView banner = (BannerCardView) view;
        assertEquals(2, banner.banners.size());
        // intervalTime from the config reaches the pager's intervalMillis unchanged, and showTitle
        // true leaves the title container visible.
        assertEquals(3000, banner.bannerPager.intervalMillis);
        assertEquals(View.VISIBLE, banner.titleContainer.getVisibility());
    }
}

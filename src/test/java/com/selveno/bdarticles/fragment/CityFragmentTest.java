/*
 * Tests the local-news fragment by swapping in a LocationRouter provider that reports a chosen
 * city or an error. Given a city, the fragment reports it through its location listener and
 * searches for that city's articles. Without one, it shows its empty view and sends no request.
 * The provider is a process-wide callback, so tearDown clears it before it shuts the server down.
 */
package com.selveno.bdarticles.fragment;

import static api.CircleServer.ok;
import static org.junit.Assert.*;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.CustomLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import api.CircleServer;
import bridge.LocationRouter;

/** The local channel names its tab after the located city and lists that city's news. */
@RunWith(RobolectricTestRunner.class)
public class CityFragmentTest {
    private CircleServer server;

    @Before
    public void setUp() throws Exception {
        server = new CircleServer();
    }

    @After
    public void tearDown() throws Exception {
        LocationRouter.getInstance().setCallback(null);
        server.shutdown();
    }

    /** A provider that locates in the city, or fails when city is null. */
    static void locateIn(String city) {
        // Only requestLocation gives an answer. The other two methods return null, so a fragment
        // that asked through getLastLocation or reverseGeocode would find nothing.
        LocationRouter.getInstance().setCallback(new LocationRouter.LocationProvider() {
            @Override
            public CustomLocation getLastLocation(Context context) {
                return null;
            }

            @Override
            public CustomLocation reverseGeocode(Context context, double lat, double lng) {
                return null;
            }

            @Override
            public void requestLocation(Context context, String name, LocationRouter.LocationListener listener) {
                // A null city stands for a failed fix and calls error instead of success.
                if (city == null) {
                    listener.error();
                    return;
                }
                // Only the city is set on the location, and every other field keeps its default.
                CustomLocation location = new CustomLocation();
                location.setCity(city);
                listener.success(location);
            }
        });
    }

    @Test
    public void theLocatedCityNamesTheTabAndPicksTheNews() throws Exception {
        server.answer("/globalsearch/api/search/getReptiles", ok("[" + ArticleFragmentTest.articles(3) + "]"));
        locateIn("沈阳市");
        List<String> tabs = new ArrayList<>();
        CityFragment fragment = CityFragment.newInstance(new android.os.Bundle());
        // The listener appends each reported city, so the later list equality also proves it fired
        // exactly once.
        fragment.setLocationListener(tabs::add);
        ArticleFragmentTest.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.artlist);
        // Three articles give four rows, so the adapter holds one row beyond the articles.
        ArticleFragmentTest.settle(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(List.of("沈阳市"), tabs);
        String body = server.to("/globalsearch/api/search/getReptiles").get(0).getBody().readUtf8();
        // The search title is the located name with its last character dropped, so the
        // three-character city yields the two-character title checked here.
        assertTrue(body, body.contains("\"title\":\"沈阳\""));
    }

    @Test
    public void withoutALocationFixThePageStaysEmpty() throws Exception {
        locateIn(null);
        CityFragment fragment = CityFragment.newInstance(new android.os.Bundle());
        ArticleFragmentTest.host(fragment);
        ArticleFragmentTest.settle(() -> fragment.getView().findViewById(R.id.no_data).getVisibility() == android.view.View.VISIBLE);
        // An empty request list shows that the search waits for a city and sends nothing when the
        // fix fails.
        assertTrue(server.requests.isEmpty());
    }
}

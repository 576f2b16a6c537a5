/*
 * Checks that the config loader gives only the stored missions of the type it is asked for. Three
 * configs are saved, two of type 4 and one of type 9, then type 4 is loaded and the ids passed to
 * the callback are collected.
 */
package com.selveno.bdintegral.data;

import static org.junit.Assert.*;

import android.app.Application;

import api.CircleServer;

import com.google.gson.Gson;
import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored missions of one type, as the share, publish and follow jobs look them up. */
@RunWith(RobolectricTestRunner.class)
public class IntegralConfigLoaderTest {

    @Test
    public void onlyTheMissionsOfTheTypeAskedForAreGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        new IntegralStore(app).save(gson.fromJson("{\"id\":1,\"type\":4}", IntegralConfig.class),
                gson.fromJson("{\"id\":2,\"type\":9}", IntegralConfig.class),
                gson.fromJson("{\"id\":3,\"type\":4}", IntegralConfig.class));
        List<Long> ids = new ArrayList<>();
        // The callback takes a raw List, so each item is cast; error adds -1, which ends the wait
        // but fails the assertion.
        new IntegralConfigLoader(app).load(4, new IntegralConfigLoader.Callback() {
            @Override
            public void onLoaded(List result) {
                for (Object config : result) ids.add(((IntegralConfig) config).getId());
            }

            @Override
            public void error() {
                ids.add(-1L);
            }
        });
        // The test waits for the callback instead of asserting right after load returns.
        CircleServer.waitFor(() -> !ids.isEmpty());
        // Sorting makes the check independent of the order in which the loader gives the configs.
        ids.sort(null);
        assertEquals(List.of(1L, 3L), ids);
    }
}

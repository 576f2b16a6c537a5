/*
 * Drives BaseFragment subclasses inside a Robolectric host activity and checks the order of their
 * hooks and how often they are told they are visible. HostActivity gives a bare FrameLayout as the
 * container that these tests and PageFragmentTest add fragments to. TabFragment appends each
 * hook's name to calls, so the order can be compared as one list. Each test builds its own host
 * and commits with commitNow, so the hooks have run before the assertions.
 */
package com.selveno.bdbase.fragment;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.selveno.bdbase.R;
import com.selveno.bdbase.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tab fragment gets its arguments in its bundle hook, then its view hooks, then is told when shown. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class HostActivity extends BaseActivity {
        @Override
        public void initView() {
            FrameLayout container = new FrameLayout(this);
            // The tests add fragments to android.R.id.custom, so without this id the add
            // transaction has no container view to attach to.
            container.setId(android.R.id.custom);
            setContentView(container);
        }
    }

    /** Reads its tab like the main screen's tab fragments: only in the bundle hook, default 3. */
    public static class TabFragment extends BaseFragment {
        /**
         * Stays 3 unless the arguments carry "tabId", because initParams passes the current value
         * as getInt's default.
         */
        int tabId = 3;
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayout() {
            return R.layout.fragment_blank;
        }

        @Override
        public void initParams(Bundle bundle) {
            // With arguments {tabId: 10} the field becomes 10; with the key absent, getInt hands
            // back the default, so 3 survives.
            tabId = bundle.getInt("tabId", tabId);
            calls.add("initParams");
        }

        @Override
        public void initView(View view) {
            calls.add("initView");
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public void onVisibleToUser() {
            calls.add("visible");
        }
    }

    @Test
    public void theArgumentsReachTheBundleHookBeforeTheView() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", 10);
        fragment.setArguments(args);

        // commitNow runs the transaction synchronously, so every hook has fired by the time the
        // assertions run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();

        assertEquals(10, fragment.tabId);
        // Arguments come first, then the view, then the data, and the visibility notice comes
        // last, once the fragment is in place.
        assertEquals(List.of("initParams", "initView", "initData", "visible"), fragment.calls);
        // BaseFragment's activity field must refer to the hosting activity itself.
        assertSame(host, fragment.activity);
    }

    @Test
    public void hidingAndShowingTellsTheFragmentEachTimeItIsShown() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        TabFragment fragment = new TabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();

        // The add already produced one "visible"; a hide followed by a show must add exactly one
        // more, giving the count of 2 below.
        host.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();

        // No arguments were set in this test, so the field keeps its initial 3.
        assertEquals(3, fragment.tabId);
        assertEquals(2, fragment.calls.stream().filter("visible"::equals).count());
    }
}

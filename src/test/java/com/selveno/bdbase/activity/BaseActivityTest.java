/*
 * Subclasses BaseActivity with HookActivity, which records each hook by name and captures the
 * status bar height it is given. Four tests drive it through Robolectric. A normal launch checks
 * the hook order, the portrait lock and the screen's place on ActivityStack until it is destroyed.
 * A tablet configuration checks that the orientation is unlocked instead. A subclass whose
 * checkLaunch returns false checks that the screen finishes before any hook runs. A dispatched
 * inset checks that the height reaches onStatusBarHeight.
 */
package com.selveno.bdbase.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.session.ActivityStack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The order of the hooks every screen relies on, its place on ActivityStack, the status bar inset. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class HookActivity extends BaseActivity {
        /**
         * Hook names in call order. The tests compare the whole list, so both order and repeats
         * matter.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * -1 means that no height has arrived yet.
         */
        int statusBarHeight = -1;

        @Override
        public void initParams() {
            calls.add("initParams");
        }

        @Override
        public void initView() {
            calls.add("initView");
            setContentView(new FrameLayout(this));
            // Some screens also push themselves here.
            ActivityStack.getInstance().pushActivity(this);
        }

        @Override
        public void lockPortrait() {
            calls.add("lockPortrait");
        }

        @Override
        public void unlockOrientation() {
            calls.add("unlockOrientation");
        }

        @Override
        public void initListener() {
            calls.add("initListener");
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public void loadData() {
            calls.add("loadData");
        }

        @Override
        public void onStatusBarHeight(int height) {
            statusBarHeight = height;
        }
    }

    /**
     * Refusing the launch in checkLaunch lets a test see what runs before the hooks.
     */
    public static class RelaunchActivity extends HookActivity {
        @Override
        public boolean checkLaunch() {
            return false;
        }
    }

    @Test
    public void hooksRunInOrderAndTheScreenStaysOnTheStackUntilDestroyed() {
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class).setup();
        HookActivity activity = controller.get();

        // In the default configuration, lockPortrait runs between initView and initListener.
        assertEquals(List.of("initParams", "initView", "lockPortrait", "initListener", "initData", "loadData"), activity.calls);
        assertFalse(activity.landscape);
        // The top of the stack must be this very instance.
        assertSame(activity, ActivityStack.getInstance().getTop());

        controller.pause().stop().destroy();
        // After destroy the screen must be absent from the list entirely, including any second
        // entry pushed from initView.
        assertFalse(ActivityStack.getInstance().getActivityList().contains(activity));
    }

    /**
     * The sw600dp qualifier gives the run a smallest width of 600dp, which this test treats as a
     * tablet.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletUnlocksTheOrientationInsteadOfLockingPortrait() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();

        assertTrue(activity.landscape);
        assertTrue(activity.calls.contains("unlockOrientation"));
        assertFalse(activity.calls.contains("lockPortrait"));
    }

    @Test
    public void aRefusedLaunchFinishesBeforeAnyHook() {
        RelaunchActivity activity = Robolectric.buildActivity(RelaunchActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertTrue(activity.calls.isEmpty());
        // An empty stack shows that the refused screen was never pushed.
        assertTrue(ActivityStack.getInstance().getActivityList().isEmpty());
    }

    @Test
    public void theStatusBarInsetReachesOnStatusBarHeight() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Only the status bar type is set, with a top of 63 and zero on the other sides.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 63, 0, 0))
                .build();

        // The insets are dispatched to the content view, and the top value 63 must reach the hook
        // unchanged.
        ViewCompat.dispatchApplyWindowInsets(content, insets);

        assertEquals(63, activity.statusBarHeight);
    }
}

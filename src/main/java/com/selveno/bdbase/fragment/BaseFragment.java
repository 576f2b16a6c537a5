package com.selveno.bdbase.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.selveno.bdbase.activity.BaseActivity;

import java.util.Map;

import app.navstyle.NavStyleListener;
import scroll.ScrollListener;

/**
 * Base of every page fragment. onCreate hands the arguments (with any saved state laid over
 * them) to initParams; the view comes from getLayout, then initView, initListener, initData and
 * loadData run, and onOrientedScreen (tablet) or onDefaultScreen (phone) sizes the content.
 * onVisibleToUser runs each time the fragment is shown (resumed and not hidden), onPageHide when
 * it stops being shown, onPageLeave when it leaves the main screen (setInMain(false)).
 */
public abstract class BaseFragment extends Fragment {
    /** The key this fragment's class is known by (logs, players). */
    public String TAG = getClass().getSimpleName();
    /** The host activity; page fragments are hosted by BaseActivity screens. */
    public BaseActivity activity;
    /** Told when the content scrolls or comes to rest. */
    public ScrollListener scrollListener;
    /** Told when the header (style, image, colour) of the page changes. */
    public NavStyleListener statusColorListener;
    public String headImage;
    /** Top bar style of the page: 1 asks for a light status bar. */
    public int headStyle;
    /** Background colour behind the page. */
    public int headColor;

    private boolean inMain;
    private ActivityResultLauncher<Intent> resultLauncher;
    private ActivityResultCallback<ActivityResult> resultCallback;
    private ActivityResultLauncher<String[]> permissionLauncher;
    private ActivityResultCallback<Map<String, Boolean>> permissionCallback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (BaseActivity) requireActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            ActivityResultCallback<ActivityResult> callback = resultCallback;
            resultCallback = null;
            if (callback != null) {
                callback.onActivityResult(result);
            }
        });
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            ActivityResultCallback<Map<String, Boolean>> callback = permissionCallback;
            permissionCallback = null;
            if (callback != null) {
                callback.onActivityResult(result);
            }
        });
        Bundle bundle = new Bundle();
        if (getArguments() != null) {
            bundle.putAll(getArguments());
        }
        if (savedInstanceState != null) {
            bundle.putAll(savedInstanceState);
        }
        initParams(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            onWindowInsets(insets);
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
        initListener();
        initData();
        loadData();
        applyScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onVisibleToUser();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onPageHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            onPageHide();
        } else {
            onVisibleToUser();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getView() != null) {
            applyScreen();
        }
    }

    private void applyScreen() {
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            onOrientedScreen();
        } else {
            onDefaultScreen();
        }
    }

    /** The layout of the fragment's view. */
    public abstract int getLayout();

    /** The arguments, with the saved state (if any) laid over them; never null. */
    public void initParams(Bundle bundle) {
    }

    /** Looks up the views of the inflated layout. */
    public void initView(View view) {
    }

    public void initListener() {
    }

    public void initData() {
    }

    /** Last hook after the view is made: the first load. */
    public void loadData() {
    }

    /** Phone: the content takes the full screen width. */
    public void onDefaultScreen() {
    }

    /** Tablet: the content takes the width of the current orientation. */
    public void onOrientedScreen() {
    }

    public void onWindowInsets(WindowInsetsCompat insets) {
    }

    public void onVisibleToUser() {
    }

    public void onPageHide() {
    }

    public void onPageLeave() {
    }

    public void expandTopBackground() {
    }

    public void restoreTopBackground() {
    }

    public void onRefreshError(String msg) {
    }

    /** A search page shows the results for keyword. */
    public void search(String keyword) {
    }

    /** Selects the channel (child page) at index, for fragments that hold several. */
    public void setSelectPage(int index) {
    }

    /** Whether the fragment is shown on the main screen (MainActivity's current tab). */
    public void setInMain(boolean inMain) {
        this.inMain = inMain;
        if (!inMain) {
            onPageLeave();
        }
    }

    public boolean isInMain() {
        return inMain;
    }

    public void setListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setNavStyleListener(NavStyleListener listener) {
        this.statusColorListener = listener;
    }

    public int getTopStyle() {
        return headStyle;
    }

    public int getBackColor() {
        return headColor;
    }

    /** Starts intent; callback gets its result. */
    public void launchForResult(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        resultCallback = callback;
        resultLauncher.launch(intent);
    }

    /** Asks for permissions; callback gets each permission with whether it was granted. */
    public void requestPermissionsWithCallback(String[] permissions, ActivityResultCallback<Map<String, Boolean>> callback) {
        permissionCallback = callback;
        permissionLauncher.launch(permissions);
    }

    public void showLoading(String message) {
        if (activity != null) {
            activity.showLoading(message);
        }
    }

    public void hideLoading() {
        if (activity != null) {
            activity.hideLoading();
        }
    }
}

/*
 * Shows a first-install guide: full-screen pictures in a ViewPager, one indicator dot per page,
 * and an enter button visible only on the last page. The picture set is chosen from the screen
 * aspect ratio, so initListener relies on screenRatio, pointsView and viewPager having been set by
 * initView. Tapping enter or swiping left on the last page both lead to enterMainActivity, which
 * opens MainActivity only when privacy consent is given and otherwise asks for it. currentPage is
 * shared between the page listener, the dot view and the touch handler.
 */
package com.galretix.yun.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.screen.ScreenUtils;

import app.util2.PrivacyPrefs;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.galretix.yun.MainActivity;
import com.galretix.yun.R;
import com.galretix.yun.view.InitPoints;

import app.player.WindowUtils;

/*
 * 初始化页面，展示引导页面，首次安装时显示
 * activity_init.xml 使用ViewPager实现滑动
 * InitPoints实现每个引导页面对应的指示点
 */
public class InitActivity extends BaseActivity {
    public ViewPager viewPager;
    public TextView enterText;
    /**
     * Held for the life of the screen and recycled in onDestroy.
     */
    public TypedArray pictures;
    public InitPoints pointsView;
    public double screenRatio;
    public float touchStartX;
    /**
     * Index of the selected page; the page listener updates it and the touch handler reads it to
     * detect the last page.
     */
    public int currentPage = 0;
    /**
     * Ensures a single swipe gesture calls enterMainActivity only once, even across many move
     * events.
     */
    public boolean enterLocked = false;

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // 根据屏幕比例选择图片
        if (screenRatio > 2.1) {
            pictures = getResources().obtainTypedArray(R.array.s828_1792_pics);
        } else if (screenRatio > 2.0) {
            pictures = getResources().obtainTypedArray(R.array.s750_1624_pics);
        } else if (screenRatio > 1.7) {
            pictures = getResources().obtainTypedArray(R.array.s640_1136_pics);
        } else {
            pictures = getResources().obtainTypedArray(R.array.s640_960_pics);
        }
        // 指示圆点
        for (int i = 0; i < pictures.length(); i++) {
            // One dot per picture, with only the dot for currentPage, initially 0, marked as
            // selected.
            pointsView.addDot(i == currentPage, i);
        }
        enterText.setOnClickListener(this::onEnterClick);
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.length();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A fresh image view is built for each page and returned as its own key, which
                // isViewFromObject matches by identity and destroyItem removes.
                BaseImageView imageView = new BaseImageView(InitActivity.this);
                imageView.setImageDrawable(pictures.getDrawable(position));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dot view needs the old index as well as the new one, so it is called before
                // currentPage is overwritten.
                pointsView.updateSelection(currentPage, position);
                currentPage = position;
                if (position == pictures.length() - 1) {
                    enterText.setVisibility(View.VISIBLE);
                } else {
                    enterText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(adapter);
        // The touch listener returns false, so the pager still handles the swipe itself.
        viewPager.setOnTouchListener(this::onPageTouch);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_init);
        WindowUtils.setFullScreenWindowLayout(getWindow());

        viewPager = findViewById(R.id.view_pager);
        enterText = findViewById(R.id.in_text);
        pointsView = findViewById(R.id.init_points);
        screenRatio = ScreenUtils.getScreenAspectRatio(this);
        setNewMain(true);
    }

    private void onEnterClick(View v) {
        enterMainActivity();
    }

    public final boolean onPageTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                enterLocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                boolean lastScreen = currentPage == pictures.length() - 1;
                // Any leftward movement counts, even 1 px; for example a start at 600 and a move
                // at 590 on the last page opens the next screen.
                boolean leftSwipe = touchStartX > moveX;
                if (lastScreen && leftSwipe && !enterLocked) {
                    enterLocked = true;
                    enterMainActivity();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled after super and set to null so the released array is not used again.
        if (pictures != null) {
            pictures.recycle();
            pictures = null;
        }
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        viewPager.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // Landscape width is screen height times 64/96; for example a 1080 px height gives a 720
        // px wide pager.
        viewPager.getLayoutParams().width = (int) (ScreenUtils.getScreenHeight(this) * 64D / 96D);
    }

    public final void enterMainActivity() {
        // Without consent the guide stays open and the agreement request is shown; a later tap or
        // swipe tries again.
        if (PrivacyPrefs.isAgree(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            requestPrivacyAgreement();
        }
    }
}

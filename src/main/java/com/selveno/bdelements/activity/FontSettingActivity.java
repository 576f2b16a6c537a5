/*
 * Stores one font size level and previews it. initData reads the level, checks its radio button
 * and sizes the preview, then listens for new checks, saving the new index and resizing the
 * preview. The level indexes two parallel arrays, BUTTONS and SIZES_SP, so index i in both belongs
 * to the same choice.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;

/**
 * The reading font size setting (settings → 字体设置): small, standard, large or huge, kept in the
 * preferences "fontSetting" under "level" (0 to 3, standard 1); the preview shows the chosen size.
 */
public class FontSettingActivity extends BaseActivity {
    public static final String PREFS = "fontSetting";
    public static final String KEY_LEVEL = "level";
    /**
     * Runs parallel to SIZES_SP, where index i is the button for level i; level 2, for example, is
     * font_large shown at 19sp.
     */
    private static final int[] BUTTONS = {R.id.font_small, R.id.font_normal, R.id.font_large, R.id.font_huge};
    private static final float[] SIZES_SP = {14f, 16f, 19f, 22f};

    private TextView preview;
    private RadioGroup sizes;

    public static void launch(Context context) {
        Intent intent = new Intent(context, FontSettingActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The stored level, 0 (small) to 3 (huge). */
    private static int getLevel(Context context) {
        return prefs(context).getInt(KEY_LEVEL, 1);
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so every caller reaches the same preferences file
        // whichever context it passes in.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_font_setting);
        preview = findViewById(R.id.font_preview);
        sizes = findViewById(R.id.font_sizes);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        int level = getLevel(this);
        // The saved button is checked before the listener is attached, so restoring the level does
        // not trigger a write of the same value.
        sizes.check(BUTTONS[level]);
        preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZES_SP[level]);
        sizes.setOnCheckedChangeListener((group, checkedId) -> {
            // Looks up the index of the checked id; an id missing from BUTTONS matches nothing and
            // leaves both the stored level and the preview unchanged. apply writes the preference
            // in the background.
            for (int i = 0; i < BUTTONS.length; i++) {
                if (BUTTONS[i] == checkedId) {
                    prefs(this).edit().putInt(KEY_LEVEL, i).apply();
                    preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZES_SP[i]);
                }
            }
        });
    }
}

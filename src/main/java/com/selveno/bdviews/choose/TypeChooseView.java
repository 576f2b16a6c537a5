/*
 * A labeled picker with a title and a clickable field, where a tap opens a ScrollableChoosePopup
 * drop-down of options. The title and hint come from XML attributes read once in the constructor.
 * The options are set through setOptionData. The popup is built on the first tap, then reused and
 * refreshed with the current options every time it opens. A click first goes through
 * ActivityHelper with the stored activity, so setActivity should be called before use.
 */
package com.selveno.bdviews.choose;

import app.text.ActivityHelper;
import app.text.TextProvider;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.screen.ScreenUtils;

import com.selveno.bdviews.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ParcelValues;

public class TypeChooseView<T extends TextProvider> extends LinearLayout implements View.OnClickListener {

    public Activity activity;

    public Context context;

    public TextView titleView, chooseView;

    public ScrollableChoosePopup popup;

    public interface ChooseListener {

    }

    public final String titleText, hintText;

    public TypeChooseView(Context context) {
        this(context, null);
    }

    public TypeChooseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TypeChooseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // With a null attrs (from the one-argument constructor), both strings come back null, and
        // TextView shows null text as empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypeChooseView);
        titleText = typedArray.getString(R.styleable.TypeChooseView_TypeChooseView_title_text);
        hintText = typedArray.getString(R.styleable.TypeChooseView_TypeChooseView_input_hint);
        // A TypedArray has to be recycled once it has been read.
        typedArray.recycle();
        // Must come after the two reads above, since initView applies titleText and hintText to
        // the views.
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Passing this as root attaches the layout's children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.edit_view_text_choose, this);
        titleView = findViewById(R.id.edit_text_title);
        chooseView = findViewById(R.id.edit_text_choose);
        titleView.setText(titleText);
        chooseView.setHint(hintText);
        chooseView.setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHint(String hint) {
        chooseView.setHint(hint);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setListener(ChooseListener listener) {
    }

    /**
     * Starts empty so getOptionData never returns null, and a later null passed to setOptionData
     * leaves the current list in place.
     */
    public List<T> optionData = new ArrayList<>();

    public List<T> getOptionData() {
        return optionData;
    }

    /**
     * The given list itself is stored, not a copy, so later changes to it show up at the next
     * popup refresh. Both branches clear the shown choice to empty text.
     */
    public void setOptionData(List<T> list) {
        if (null == list) {
            return;
        }
        this.optionData = list;
        if (optionData.size() > 0) {
            ParcelValues.consume(optionData.get(0));
            setSelectObj(null);
        } else {
            setSelectObj(null);
        }
    }

    public T getSelectObj() {
        return null;
    }

    public void setSelectObj(T selectObj) {
        if (null == selectObj) {
            chooseView.setText("");
        } else {
            chooseView.setText(selectObj.getText());
        }
    }

    public final void showPopup() {
        // Marks the field selected while the popup is open; the dismiss listener below clears it.
        chooseView.setSelected(true);
        if (null == popup) {
            // The width is the field's width at the first tap, and the height is 240dp converted
            // to pixels. The popup is reused afterwards, so these sizes stay fixed.
            popup = new ScrollableChoosePopup(context, chooseView.getWidth(), ScreenUtils.dpToPx(context, 240f));
            // Replaces the animation style that the popup's initView set.
            popup.setAnimationStyle(R.style.select_show_anim_style);
            popup.setTextSize(14);
            popup.setItemHeight(35);
            // Runs after the setters and before refreshData below, which needs the adapter.
            popup.initAdapter();
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    chooseView.setSelected(false);
                }
            });
            popup.setItemListener(new ScrollableChoosePopup.ItemListener() {
            });
        }
        // Runs on every show, so options set since the last show appear in the list.
        popup.refreshData(optionData);
        // Anchors the popup directly below the field with zero offsets, centered horizontally.
        popup.showAsDropDown(chooseView, 0, 0, Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onClick(View v) {
        // When ActivityHelper.check accepts the stored activity, the click goes to
        // ActivityHelper.handle and the popup is not opened.
        if (ActivityHelper.check(activity)) {
            ActivityHelper.handle(this);
            return;
        }
        showPopup();
    }
}

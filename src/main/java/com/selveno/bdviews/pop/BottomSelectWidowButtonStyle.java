/*
 * Bottom sheet dialog that shows a list of choices above a cancel button, all built in the
 * constructor. setupViews inflates the layout, binds a SelectListAdapter to the list, wires cancel
 * to dismiss, then sets the content and sizes the window. The adapter field is shared with
 * setItemClickListener and setView, which only forward to it.
 */
package com.selveno.bdviews.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.bdviews.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import v5.SelectListAdapter;

public class BottomSelectWidowButtonStyle extends BottomSheetDialog {
    public SelectListAdapter adapter;

    public BottomSelectWidowButtonStyle(Activity context, List displayNams) {
        super(context);
        setupViews(context, displayNams, null);
    }

    private void configureWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCancelable(true);
    }

    /**
     * Order matters: setContentView must run before the parent lookup, since the content only
     * gains a container once set, and configureWindow runs last on the filled window. Calling this
     * again replaces the adapter field, so any click listener has to be set again.
     */
    public final void setupViews(Activity context, List displayNams, List values) {
        View contentView = getLayoutInflater().inflate(R.layout.bottom_pop_view_trans, null);
        ListView list = (ListView) contentView.findViewById(R.id.list);
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.cancel);

        adapter = new SelectListAdapter(context, R.layout.bottom_select_item_button_style, displayNams, values);
        list.setAdapter(adapter);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSelectWidowButtonStyle.this.dismiss();
            }
        });

        setContentView(contentView);
        // Clears the sheet container's background so only the inflated layout's own background
        // shows; a failed cast or missing parent is only logged.
        try {
            ((ViewGroup) contentView.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        configureWindow();
    }

    public void setItemClickListener(SelectListAdapter.OnItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    /** Shows other display names in the same sheet, for reuse with a new list. */
    public void setView(List displayNams) {
        adapter.setData(displayNams);
    }
}

/*
 * Lays out a RecyclerView grid at a fixed 306 by 1000 px with a given layout manager and
 * decoration. It then reads child widths and positions to check how SpaceItemDecoration(6) divides
 * the space in three columns. The grid helper measures and lays out by hand, so children exist
 * without anything drawing the view. Its cells are 90 px high, so row spacing can be read straight
 * from their tops.
 */
package com.selveno.bdviews.adapter.decoration;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picture grids of a topic: three columns with a gap of 6. */
@RunWith(RobolectricTestRunner.class)
public class SpaceItemDecorationTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns a list that is already laid out, holding count blank cells that are 90 px high;
     * binding does nothing since the cells carry no content.
     */
    private RecyclerView grid(RecyclerView.LayoutManager lm, RecyclerView.ItemDecoration decoration, int count) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(lm);
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        // EXACTLY specs pin the size at 306 by 1000, so the column arithmetic below does not
        // depend on the device.
        list.measure(View.MeasureSpec.makeMeasureSpec(306, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 306, 1000);
        return list;
    }

    @Test
    public void gridColumnsShareTheGapsAndKeepEqualWidths() {
        RecyclerView list = grid(new GridLayoutManager(activity, 3), new SpaceItemDecoration(6), 6);
        int[] widths = new int[3];
        // The first three children are row one, since a grid adds children in adapter order from
        // the top left.
        for (int i = 0; i < 3; i++) widths[i] = list.getChildAt(i).getWidth();
        assertEquals(widths[0], widths[1]);
        assertEquals(widths[1], widths[2]);
        // 306 px less two gaps of 6 leaves three columns of 98
        assertEquals(98, widths[0]);
        // The second column starts after one column of 98 and one gap of 6: 98 + 6 = 104, so the
        // first column sits at 0 with no outer space.
        assertEquals(104, list.getChildAt(1).getLeft());
        // Index 3 is the first cell of row two, and its top is one row of 90 plus the gap of 6,
        // giving 96.
        assertEquals("rows are 6 apart", 90 + 6, list.getChildAt(3).getTop());
    }
}

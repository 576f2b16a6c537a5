package com.selveno.bdbase.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdviews.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private List<String> labels(SharePopupWindow popup) {
        RecyclerView list = popup.getContentView().findViewById(R.id.share_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.share_title)).getText().toString());
        }
        return labels;
    }

    @Test
    public void theWebPageSheetOffersRefreshAndReportsTheTappedItem() {
        // BaseJsBridge: (activity, true, false), item 4 reloads the page.
        SharePopupWindow popup = new SharePopupWindow(activity, true, false);
        popup.addItem(new ShareItem(R.mipmap.pic_loading, "举报", 9));
        List<String> taps = new ArrayList<>();
        popup.setItemClickListener((id, shared) -> taps.add(id + ":" + shared));
        popup.setShareData("title", "https://example.org/a", null, null);
        popup.show(activity.getWindow());
        assertTrue(popup.isShowing());
        assertEquals(List.of("微信", "朋友圈", "微博", "刷新", "举报"), labels(popup));

        popup.onItemClick(3);
        assertEquals(List.of("4:false"), taps);
        assertFalse("a tap closes the sheet", popup.isShowing());
    }

    @Test
    public void anOwnItemListReplacesTheStartItemsAndTheCollectItemShowsItsState() {
        SharePopupWindow popup = new SharePopupWindow(activity, false, true, false);
        popup.setCollected(true);
        assertEquals(List.of("微信", "朋友圈", "微博", "已收藏"), labels(popup));

        List<ShareItem> items = new ArrayList<>(popup.getEnableShareItems());
        items.add(new ShareItem(R.mipmap.pic_loading, "复制邀请码", 99));
        popup.setShareItemList(items);
        assertEquals(List.of("微信", "朋友圈", "微博", "复制邀请码"), labels(popup));
    }
}

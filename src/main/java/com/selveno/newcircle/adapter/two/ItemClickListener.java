/*
 * Handles a tap on a topic card. It first registers a NumberUpdateListener, so the detail screen
 * can push back changed counts, then opens the image-text detail for non-video topics or the video
 * player for videos. For a video it passes the tapped topic followed by every later video topic in
 * the adapter's list, in list order.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Intent;
import android.view.View;

import com.selveno.newcircle.activity.TopicDetailActivity;
import com.selveno.newcircle.activity.two.PicAndTextDetailActivity;
import com.selveno.newcircle.activity.two.VideoPlayActivity;
import com.selveno.newcircle.bean.TopIcDetailNew;

import java.util.ArrayList;

public class ItemClickListener implements View.OnClickListener{

    /**
     * The adapter, item and position are read by NumberUpdateListener to update and refresh this
     * card.
     */
    public final HottestListAdapter adapter;
    public final TopIcDetailNew item;
    public final int position;

    public ItemClickListener(
            HottestListAdapter adapter,
            TopIcDetailNew item,
            int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }
    // 点击回调
    @Override
    public void onClick(View view) {
        // 设置数值变化监听器
        TopicDetailActivity.setNumberChangeListener(new NumberUpdateListener(this));

        // Any type other than 2, including title-only type 0, opens the image-text detail, with
        // the id sent as "themeId".
        if (item.getType() != 2) { // 图文显示
            HottestListAdapter.getContext(adapter).startActivity(
                    // 跳转主题为【图文】的帖子详情页
                    new Intent(HottestListAdapter.getContext(adapter), PicAndTextDetailActivity.class)
                            .putExtra("themeId", item.getId())
            );
        } else { // 视频显示
            ArrayList topicDetailDataList = new ArrayList<>();
            // 添加本条数据
            topicDetailDataList.add(item);

            // Example: items [video A, text B, video C] tapped at position 0 send [A, C]. Videos
            // before the tapped one are never included.
            for (int i = position + 1; i < HottestListAdapter.getItems(adapter).size(); i++) {
                TopIcDetailNew itemNew = (TopIcDetailNew) HottestListAdapter.getItems(adapter).get(i);
                // 只携带后面的视频数据
                if (itemNew.getType() == 2) {
                    topicDetailDataList.add(itemNew);
                }
            }

            HottestListAdapter.getContext(adapter).startActivity(
                    // 跳转主题为【视频】的帖子详情页
                    new Intent(HottestListAdapter.getContext(adapter), VideoPlayActivity.class)
                            .putExtra("data", topicDetailDataList)
                            .putExtra("interface", "all")
            );
        }
    }

}

/*
 * Shows a list of recommended users inside a feed element, with an optional text or image title.
 * The constructor reads the element's JSON config. initViews then sets up the title and a
 * RecyclerView whose orientation follows the style, and ends by calling loadData. Data already
 * stored on the element is shown directly; otherwise fetchRemoteData requests it, caches it on the
 * element and records lastRefreshTime. Follow-state events then flip the follow flag of matching
 * users through updateFollowState, which skips events older than the last fetch.
 */
package com.selveno.bdprofile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.UserApi;
import app.view.ViewCreatorRegistry;
import model.TimestampedItem;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.adapter.CommendAdapter;
import com.selveno.bdprofile.entity.CommendUserItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import network.ApiClient;
import network.ApiObserver;

import background.IoSchedulers;
import mainthread.MainSchedulers;

public class UserCommendView extends FrameLayout implements ViewCreatorRegistry.DataBindListener {

    public final Context context;

    public String title;
    public int titleStyle = 0;//标题风格 文本 图片
    /**
     * The value 1 gives a horizontal list and any other value a vertical one; it is also passed to
     * CommendAdapter.
     */
    public int style;
    public String icon;
    public boolean showTitle;
    /**
     * Time in milliseconds of the last successful remote fetch. It stays 0 when the data came from
     * the element, so every follow event then applies.
     */
    public long lastRefreshTime = 0;

    public final Element element;

    public CommendAdapter adapter;

    public UserCommendView(@NonNull Context context, Element element) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating first is required, because findViewById in initViews looks up children of this
        // inflated layout.
        inflater.inflate(R.layout.element_user_commend_view, this);
        this.title = element.getTitle();
        this.element = element;
        try {
            // show_title and style are read with getInt, so if either key is missing the
            // JSONException skips every key after it, leaving showTitle false, style 0 and the
            // element's own title.
            JSONObject configObj = new JSONObject(element.getConfig());
            // Only the value 1 shows the title.
            showTitle = (configObj.getInt("show_title") == 1);
            style = configObj.getInt("style");
            if (configObj.has("titlestyle")) titleStyle = configObj.getInt("titlestyle");
            if (configObj.has("title")) title = configObj.getString("title");
            if (configObj.has("icon")) icon = configObj.getString("icon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must run after the config is parsed, since the title and list layout depend on
        // showTitle, titleStyle and style.
        initViews();
    }

    private void initViews() {
        ElementCommonTitle titleView = findViewById(R.id.title_container);
        if (showTitle) {
            titleView.setVisibility(VISIBLE);
            // titleStyle 0 shows the text title; any other value shows the icon as an image title.
            if (titleStyle == 0) titleView.setTitle(title);
            else titleView.setImageTitle(icon);
        } else {
            titleView.setVisibility(GONE);
        }
        RecyclerView list = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        LinearLayout.LayoutParams listLayout;
        // Style 1 scrolls sideways, so the list wraps its width and fills the height; otherwise it
        // stays vertical, fills the width and wraps its height.
        if (style == 1) {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            listLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            listLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        adapter = new CommendAdapter(context, style, true);
        list.setLayoutParams(listLayout);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // Called last because loadData may hand data to the adapter created just above.
        loadData();
    }

    @Override
    public void onDataBound(@Nullable Object data, View view) {
        // Reacts only to timestamped items bound to a UserCommendView whose element type is 10,
        // and passes the item's id and timestamp on.
        if (data instanceof TimestampedItem && view instanceof UserCommendView) {
            if (((UserCommendView) view).getElementType() == 10) {
                TimestampedItem item = (TimestampedItem) data;
                ((UserCommendView) view).updateFollowState(item.getId(), item.getTimestamp());
            }
        }
    }

    public void loadData() {
        // Null or empty element data triggers a network fetch. Non-empty data, such as a list
        // cached by an earlier fetch, is shown without one.
        if (element.getData() == null || element.getData().isEmpty()) {
            fetchRemoteData();
        } else {
            adapter.setData((List) element.getData());
        }
    }

    public final void fetchRemoteData() {
        // The request runs on the IO scheduler and its result arrives on the main thread, so the
        // adapter and visibility changes happen there.
        ApiClient.getInstance(context).getRetrofit().create(UserApi.class).getRecommendedUsers()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleResult(Result data) {
                        // Only a 200 code with a non-empty list fills the view; an empty list or
                        // any other code hides the whole view.
                        if (data.getCode() == 200) {
                            if (data.getData() != null && !((List<?>) data.getData()).isEmpty()) {
                                lastRefreshTime = System.currentTimeMillis();
                                // Caching the list on the element lets a later loadData skip the
                                // network.
                                element.setData((List) data.getData());
                                adapter.setData((List) data.getData());
                            } else {
                                UserCommendView.this.setVisibility(GONE);
                            }
                        } else {
                            UserCommendView.this.setVisibility(GONE);
                        }
                    }
                });
    }

    public int getElementType() {
        return element.getElementid();
    }

    public void updateFollowState(String uid, long timestamp) {
        // Events stamped before the last fetch are ignored, since the fetched list already holds
        // newer state. For example, a lastRefreshTime of 5000 drops an event at 4000.
        if (lastRefreshTime > timestamp) return;
        if (element.getData() == null) return;
        for (Object item : element.getData()) {
            if (!(item instanceof CommendUserItem)) continue;
            CommendUserItem user = (CommendUserItem) item;
            if (user.getId().equals(uid)) {
                // Flips the flag between 0 and 1, so 0 becomes 1 and 1 becomes 0; every entry with
                // this id is flipped.
                user.setFollow(1 - user.getFollow());
            }
        }
        // Refreshes the adapter even when no id matched.
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the list on the element only; the adapter shows it on the next loadData.
     */
    public void setData(List<CommendUserItem> data) {
        element.setData(data);
    }
}

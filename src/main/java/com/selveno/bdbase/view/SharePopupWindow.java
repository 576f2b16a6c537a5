package com.selveno.bdbase.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdviews.R;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.util.ArrayList;
import java.util.List;

import app.session.LoginManager;
import app.share.weibo.WeiboShare;
import app.toast.ToastUtil;
import wechat.ShareHelper;
import wechat.WXManager;

/**
 * Share sheet at the bottom of a window: a grid of share items and a cancel button. It starts
 * with the platforms the app can share to (getEnableShareItems) and, as the constructor asks,
 * the page actions refresh (id 4), collect (id 3) and more (id 11); callers add their own items
 * (report 9, delete 6, ...) or replace the list. A tap closes the sheet and reports the item id
 * to the ItemClickListener, with true when the item is a share platform.
 */
public class SharePopupWindow extends PopupWindow {
    public static final int ID_COLLECT = 3;
    public static final int ID_REFRESH = 4;
    public static final int ID_MORE = 11;

    private final Activity activity;
    private final List<ShareItem> items = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();
    private ItemClickListener itemClickListener;
    private ShareListener shareListener;
    private boolean collected;
    private String title;
    private String url;
    private String describe;
    private String image;

    public interface ItemClickListener {
        void onItemClick(int id, boolean shared);
    }

    /** Told when the user picks a share platform, before the content goes out. */
    public interface ShareListener {
        void onShare();
    }

    public SharePopupWindow(Activity activity) {
        this(activity, false, false, false);
    }

    public SharePopupWindow(Activity activity, boolean showRefresh, boolean showCollect) {
        this(activity, showRefresh, showCollect, false);
    }

    public SharePopupWindow(Activity activity, boolean showRefresh, boolean showCollect, boolean showMore) {
        super(activity);
        this.activity = activity;
        items.addAll(getEnableShareItems());
        if (showRefresh) items.add(new ShareItem(R.mipmap.share_icon_refresh, "刷新", ID_REFRESH));
        if (showCollect) items.add(new ShareItem(R.mipmap.share_icon_collect, "收藏", ID_COLLECT));
        if (showMore) items.add(new ShareItem(R.mipmap.share_icon_more, "更多", ID_MORE));

        View content = LayoutInflater.from(activity).inflate(R.layout.view_share_popup, null);
        RecyclerView list = content.findViewById(R.id.share_list);
        list.setLayoutManager(new GridLayoutManager(activity, 4));
        list.setAdapter(adapter);
        content.findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * The share platforms set up for this app: WeChat chat and moments with a WeChat id, Weibo
     * with a Weibo key.
     */
    public List<ShareItem> getEnableShareItems() {
        List<ShareItem> list = new ArrayList<>();
        LoginManager login = LoginManager.getInstance(activity);
        if (!TextUtils.isEmpty(login.getWxId())) {
            list.add(ShareItem.WechatChat);
            list.add(ShareItem.WechatCircle);
        }
        if (!TextUtils.isEmpty(login.getWbKey())) {
            list.add(ShareItem.Weibo);
        }
        return list;
    }

    private boolean isSharePlatform(ShareItem item) {
        return item == ShareItem.WechatChat || item == ShareItem.WechatCircle || item == ShareItem.Weibo;
    }

    public void setShareItemList(List<ShareItem> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void addItem(ShareItem item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    /** Shows the collect item as "已收藏" when true. */
    public void setCollected(boolean collected) {
        this.collected = collected;
        adapter.notifyDataSetChanged();
    }

    /** What a share platform sends: title, link, summary and cover picture url (each may be null). */
    public void setShareData(String title, String url, String describe, String image) {
        this.title = title;
        this.url = url;
        this.describe = describe;
        this.image = image;
    }

    public void show(Window window) {
        showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** A tap on the item at position: the sheet closes, a platform shares, then the listeners hear of it. */
    public void onItemClick(int position) {
        ShareItem item = items.get(position);
        boolean shared = isSharePlatform(item);
        dismiss();
        if (shared && shareListener != null) shareListener.onShare();
        if (shared) share(item);
        if (itemClickListener != null) itemClickListener.onItemClick(item.getId(), shared);
    }

    /** To a WeChat chat (ShareHelper type 1) or the moments (0), or to Weibo, when the app to share to is installed. */
    private void share(ShareItem item) {
        if (item == ShareItem.Weibo) {
            if (!WBAPIFactory.createWBAPI(activity).isWBAppInstalled()) {
                ToastUtil.show("您还未安装微博客户端");
                return;
            }
            WeiboShare.getInstance(activity).share(activity, title, url, describe, image);
        } else if (!WXManager.getInstance(activity).getApi().isWXAppInstalled()) {
            ToastUtil.show("您还未安装微信客户端");
        } else {
            ShareHelper.getInstance(activity).share(item == ShareItem.WechatChat ? 1 : 0, title, describe, url, image);
        }
    }

    private final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ShareItem item = items.get(position);
            ((ImageView) holder.itemView.findViewById(R.id.share_icon)).setImageResource(item.getIcon());
            String label = item.getId() == ID_COLLECT && collected ? "已收藏" : item.getTitle();
            ((TextView) holder.itemView.findViewById(R.id.share_title)).setText(label);
            holder.itemView.setOnClickListener(v -> onItemClick(holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

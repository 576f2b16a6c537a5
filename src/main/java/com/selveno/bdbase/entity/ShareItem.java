package com.selveno.bdbase.entity;

import com.selveno.bdbase.R;

/**
 * One entry of the share panel: its icon, its label and the id the click listener receives.
 * The three stock entries (ids 0 to 2) share to WeChat chat, WeChat moments and Weibo; the screens
 * add their own entries (3 collect, 6 delete, 9 report, 11 more, 99 copy).
 */
public class ShareItem {
    public static final ShareItem WechatChat = new ShareItem(R.mipmap.share_icon_wechat, "微信", 0);
    public static final ShareItem WechatCircle = new ShareItem(R.mipmap.share_icon_circle, "朋友圈", 1);
    public static final ShareItem Weibo = new ShareItem(R.mipmap.share_icon_weibo, "微博", 2);

    private final int icon;
    private final String title;
    private final int id;

    public ShareItem(int icon, String title, int id) {
        this.icon = icon;
        this.title = title;
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}

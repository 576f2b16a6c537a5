/*
 * Holds one service entry with a name and a link, shown from either a local resource id or an icon
 * URL. type is 0 for the resource constructor and 1 for the URL one.
 */
package com.galretix.yun.entity;

public class MyServiceItem {
    public int iconRes;
    public String iconUrl;
    public String name;
    public String link;
    public int type = 0;

    public MyServiceItem(int iconRes, String name, String link) {
        this.iconRes = iconRes;
        this.name = name;
        this.link = link;
    }

    public MyServiceItem(String iconUrl, String name, String link) {
        this.type = 1;
        this.iconUrl = iconUrl;
        this.name = name;
        this.link = link;
    }

}

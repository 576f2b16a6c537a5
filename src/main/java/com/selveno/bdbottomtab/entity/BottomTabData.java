package com.selveno.bdbottomtab.entity;

import app.tabicon.IconMode;
import app.tabicon.IconSource;

/**
 * One tab of EasyBottomView: a normal tab (icon and label) or an animated tab (an APNG asset
 * without label). id is what setSelect and the tab listener use; big makes the tab's picture
 * fill the bar's height.
 */
public class BottomTabData {
    public int id;
    public boolean big;
    /** Normal tab: the theme attribute of the icon, the label and its colour state list. */
    public int iconAttr;
    public String label;
    public int labelColorRes;
    public IconSource iconSource;
    public IconMode iconMode;
    /** Animated tab: the APNG file in the assets. */
    public String apngAsset;

    public static BottomTabData createNormalTab(int id, boolean big, int iconAttr, String label, int labelColorRes,
                                                IconSource iconSource, IconMode iconMode) {
        BottomTabData tab = new BottomTabData();
        tab.id = id;
        tab.big = big;
        tab.iconAttr = iconAttr;
        tab.label = label;
        tab.labelColorRes = labelColorRes;
        tab.iconSource = iconSource;
        tab.iconMode = iconMode;
        return tab;
    }

    public static BottomTabData createAPNGTab(int id, boolean big, String apngAsset) {
        BottomTabData tab = new BottomTabData();
        tab.id = id;
        tab.big = big;
        tab.apngAsset = apngAsset;
        return tab;
    }
}

/*
 * Room entity for the "tab" table that stores one bottom-bar tab as raw strings. parse turns it
 * into a NetBottomTab for display. It chooses the red or the normal selected icon, and it falls
 * back to the caller's label and color when the stored label is empty or a stored color cannot be
 * parsed.
 */
package com.galretix.yun.entity;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.selveno.bdbottomtab.entity.NetBottomTab;

@Entity(tableName = "tab")
public class BottomTab {
    @NonNull
    @PrimaryKey
    private Integer id = 0;
    private String iconUnselect;

    private String iconSelect;
    private String iconSelectRed;
    private String label;
    private String labelColor;
    private String labelSelectColor;
    private Integer tabType;

    public String getIconSelect() {
        return iconSelect;
    }

    public String getIconSelectRed() {
        return iconSelectRed;
    }

    public String getIconUnselect() {
        return iconUnselect;
    }

    @NonNull
    public Integer getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public String getLabelSelectColor() {
        return labelSelectColor;
    }

    public Integer getTabType() {
        // A stored null type is replaced with 0 in the field itself on the first read.
        if (tabType == null)
            tabType = 0;
        return tabType;
    }

    public NetBottomTab parse(boolean isRed, String normalLabel, int normalColor) {
        NetBottomTab bottomTab = new NetBottomTab();
        bottomTab.setId(getId());
        // isRed switches the selected icon to the red variant and fixes the selected label color
        // at #FF5151. The unselected icon and the label color are the same in both modes.
        bottomTab.setIconSelect(isRed ? iconSelectRed : iconSelect);
        bottomTab.setIconUnselect(iconUnselect);
        // An empty or null stored label falls back to normalLabel.
        bottomTab.setLabel(TextUtils.isEmpty(label) ? normalLabel : label);
        bottomTab.setLabelColor(parseColor(labelColor, normalColor));
        bottomTab.setLabelSelectColor(isRed ? Color.parseColor("#FF5151") : parseColor(labelSelectColor, normalColor));
        return bottomTab;
    }

    /**
     * Returns normalColor whenever Color.parseColor throws, for example for null or an
     * unrecognized string. So "#FF0000" gives opaque red, while "red1" gives normalColor.
     */
    public int parseColor(String color, int normalColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return normalColor;
        }
    }

    public void setIconSelect(String iconSelect) {
        this.iconSelect = iconSelect;
    }

    public void setIconSelectRed(String iconSelectRed) {
        this.iconSelectRed = iconSelectRed;
    }

    public void setIconUnselect(String iconUnselect) {
        this.iconUnselect = iconUnselect;
    }

    public void setId(@NonNull Integer id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelSelectColor(String labelSelectColor) {
        this.labelSelectColor = labelSelectColor;
    }

    public void setTabType(Integer tabType) {
        this.tabType = tabType;
    }
}

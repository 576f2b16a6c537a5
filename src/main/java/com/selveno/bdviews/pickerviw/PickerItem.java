/*
 * Contract for a picker entry: id, name, display text, parent and children.
 */
package com.selveno.bdviews.pickerviw;

import java.util.List;

public interface PickerItem extends PickerView.TextItem {
    String getId();

    String getName();

    @Override
    String getText();

    PickerItem getParent();

    List<PickerItem> getChildren();
}

/*
 * Serves picker items to a PickerView by position from a single list field, which setDivisions
 * replaces wholesale. With no list set, the count is zero and getItem returns an empty placeholder
 * instead.
 */
package com.selveno.bdviews.pickerviw;

import java.util.List;

public class PickerAdapter extends PickerView.Adapter {
    public List items;

    @Override
    public PickerItem getItem(int position) {

        // With no list, a fresh placeholder is returned whose getters all yield null, so callers
        // get an object rather than a NullPointerException.
        if (items == null) {
            return new PickerItem() {
                @Override
                public String getId() {
                    return null;
                }

                @Override
                public String getName() {
                    return null;
                }

                @Override
                public String getText() {
                    return null;
                }

                @Override
                public PickerItem getParent() {
                    return null;
                }

                @Override
                public List<PickerItem> getChildren() {
                    return null;
                }
            };
        }
        // The raw list is cast element by element, so every entry must implement PickerItem;
        // position must lie in 0 to getItemCount() minus one.
        return (PickerItem) items.get(position);
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public void setDivisions(List<? extends PickerItem> divisions) {
        // Stores the caller's list reference itself, so later edits to that list are seen here.
        items = divisions;
        notifyDataSetChanged();
    }
}

/*
 * Immutable description of a fixed strip entry, read by BasicItem: the icon and text shown at
 * rest, and the icon onSelected swaps in.
 */
package com.rd.xpkuisdk.model;

/**
 * What a fixed entry of an effect strip shows: its icon, its text and the icon it shows while
 * selected.
 */
public class BasicItemInfo {
    /**
     * Drawable resource ids, handed straight to ImageView.setImageResource.
     */
    private final int iconId;
    private final String text;
    private final int selectedIconId;

    public BasicItemInfo(int iconId, String text, int selectedIconId) {
        this.iconId = iconId;
        this.text = text;
        this.selectedIconId = selectedIconId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getText() {
        return text;
    }

    public int getSelectedIconId() {
        return selectedIconId;
    }
}

package com.rd.xpkuisdk.ui;

import android.view.View;

/**
 * Callbacks of a {@link ThumbNailLine}. The editor panels name the same events differently, so the
 * line reports each event under every name its listeners use; a listener overrides the ones it
 * needs.
 */
public interface ThumbNailListener {

    /** A drag of an item's edge begins. */
    default void onThumbStart() {
    }

    /** An item's edge is being dragged to x, y (in the line's coordinates). */
    default void onThumbMove(int x, int y, int id) {
    }

    /** An item was tapped (moved == false) or its range was dragged (moved == true). */
    default void onThumbChanged(boolean moved, int id) {
    }

    /** An item's range was dragged to start..end (ms). */
    default void onThumbChanged(int id, int start, int end) {
    }

    /** Same event as {@link #onThumbChanged(int, int, int)}. */
    default void onThumbUpdated(int id, int start, int end) {
    }

    /** Any item's range changed. */
    default void onThumbsChanged() {
    }

    /** The range of the item at the play position changed. */
    default void onPositionChanged() {
    }

    /** An item was tapped; clearEditor asks the panel to close the edit in progress. */
    default void onThumbTouched(boolean clearEditor, int id) {
    }

    /** An item was tapped and is now checked. */
    default void onItemChecked(boolean checked, int id) {
    }

    /**
     * An item was tapped; v carries the item's id, left is its left edge, centerOffset its centre
     * and marginLeft the line's left padding (px).
     */
    default void onTimeStampTouched(View v, int left, int centerOffset, int marginLeft) {
    }

    /** An item starting at start (ms) was tapped. */
    default void onThumbClicked(int id, int start) {
    }

    /** The already selected item starting at start (ms) was tapped again. */
    default void onThumbSelected(int id, int start) {
    }

    /** A tap outside every item cleared the selection. */
    default void onThumbDeselected() {
    }
}

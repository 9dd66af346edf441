package com.rd.xpkuisdk.videoeditor.widgets;

/**
 * Listener for timeline dragging
 */
public interface TimelineDragListener {
    /**
     * Called when drag starts
     */
    public void onDragStart();

    /**
     * Called when drag end
     */
    public void onDragEnd();

    /**
     * Called when view is moved
     */
    public void onDragMove();
}

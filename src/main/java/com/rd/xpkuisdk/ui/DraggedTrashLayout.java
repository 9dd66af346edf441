/*
 * A FrameLayout with only the two standard constructors and no behaviour of its own beyond what
 * FrameLayout provides.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The trash area shown above the preview while an item is dragged; dropping the dragged copy on
 * it deletes the item. Callers show and hide it.
 */
public class DraggedTrashLayout extends FrameLayout {

    public DraggedTrashLayout(Context context) {
        super(context);
    }

    public DraggedTrashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Draws nothing and handles no touches: it only fixes the View constructor its subclasses pass
 * through and the listener types they share. Both listeners carry one drag in the same order,
 * touch, moves, then the final range, with values as longs; only RangeChangeListener's touch-down
 * can refuse the drag.
 */
package com.rd.xpkuisdk.ui.extrangseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the trim range bars: the two listener contracts a range bar reports through.
 * HandListener is the bar's own report of a drag (which hand, where it moved, where the range
 * ended); RangeChangeListener is what a screen implements to follow the range.
 */
public abstract class RangSeekBarBase extends View {

    public interface HandListener {
        /** hand: 1 start, 2 end, 3 position marker. */
        void onHandTouched(int hand);

        /** The dragged hand's new value. */
        void onHandMoved(long value);

        /** The finger let go: the range and the position of the selection. */
        void onRangeReleased(long start, long end, long center);
    }

    public interface RangeChangeListener {
        /** A hand is being dragged to value. */
        void onRangeMoving(long value);

        /** A hand was touched; false refuses the drag. */
        boolean onTouchDown(int hand);

        /** The drag ended with this range (and selection position). */
        void onRangeChanged(long start, long end, long center);
    }

    /**
     * The context-plus-attributes form is the one layout inflation calls, so subclasses placed in
     * XML need it.
     */
    public RangSeekBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

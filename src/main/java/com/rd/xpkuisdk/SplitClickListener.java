/*
 * Handles the split button. It cuts the section under the indicator at the matching time, scrolls
 * to the cut, reports the new clip list and rebuilds the layout. With no sections yet, the whole
 * video is cut at the scroll time instead. A cut is refused with a toast if it would leave a piece
 * of 200 or less (section case) or under 200 (whole-video case).
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.model.Section;
import com.rd.xpkuisdk.util.CommonUtils;

class SplitClickListener implements View.OnClickListener {
    final SplitController controller;
    /**
     * Smallest piece allowed on each side of a cut, in the same units as section start and end.
     */
    final int minSplitLength = 200;

    SplitClickListener(SplitController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // The -1 seek is sent before any check, so the listener hears it even when the cut is
        // refused.
        controller.listener.onSeekTo(-1);
        if (controller.hasSections()) {
            int splitPosition = controller.scrollView.getScrollX();
            Section section = controller.thumbnailView.getSectionAtX(splitPosition);
            if (section != null) {
                int offset = controller.computeSplitDuration(splitPosition) - section.getStart();
                if (offset < 0) {
                    offset = 0;
                }
                if (offset <= minSplitLength || section.getEnd() - section.getStart() - offset <= minSplitLength) {
                    CommonUtils.showToast(controller.context, R.string.split_duration_too_low);
                    return;
                }

                double newStart = section.getStart();
                // The position across the section's rect, as a fraction, is scaled by its length.
                // E.g. rect 100..500, scroll 300, start 0, length 4000 gives ratio 0.5 and time
                // 2000.
                double ratio = (splitPosition - section.getRect().left + 0.0) / section.getRect().width();
                double calculatedPosition = newStart + ratio * section.getLength();
                int time = (int) calculatedPosition;

                // The view is scrolled to the split point of the left piece.
                controller.thumbnailView.splitAt(time);
                controller.scrollView.scrollToX(controller.thumbnailView.timeToX(time, controller.thumbnailView.getSectionAt(time)), true);
                controller.listener.onSplitAdded(controller.buildVideoOb(), time);
                controller.setProgressText(0);
                controller.updateLayout();
            } else {
                CommonUtils.showToast(controller.context, R.string.split_check_video_length);
            }

        } else {
            long scrollTime = controller.scrollView.getScrollTime();

            if (scrollTime < minSplitLength || controller.duration - scrollTime < minSplitLength) {
                CommonUtils.showToast(controller.context, R.string.split_duration_too_low);
                return;
            }

            int pos = (int) scrollTime;
            controller.thumbnailView.splitAt(pos);
            controller.scrollView.scrollToX(controller.thumbnailView.timeToX(pos, controller.thumbnailView.getSectionAt(pos)), true);
            controller.listener.onSplitAdded(controller.buildVideoOb(), pos);
            controller.setProgressText(0);
            controller.updateLayout();
        }
    }
}

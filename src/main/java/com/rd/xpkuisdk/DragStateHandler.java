/*
 * Reacts to the end of a long-press drag on the trash view. A cancel hides the drag layer, clears
 * the selection and gives scrolling back from the preview layout to its content. A finished drag
 * removes the selected section, refreshes the end time and layout, and after 200 ms reports the
 * new clip list. If no sections remain, it leaves the screen through handleBack.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.model.Section;
import com.rd.xpkuisdk.ui.DraggedView;
import com.rd.xpkuisdk.util.TimeFormatter;

class DragStateHandler implements DraggedView.DragEndListener {
    final SplitController controller;

    DragStateHandler(SplitController controller) {
        this.controller = controller;
    }

    @Override
    public void onDragCancel() {
        if (controller.draggedLayout.getVisibility() == View.VISIBLE) {
            controller.draggedLayout.setVisibility(View.GONE);
        }
        controller.thumbnailView.setSelected(null);
        controller.previewLayout.setScrollEnabled(false);
        controller.previewContent.setScrollEnabled(true);
    }

    @Override
    public void onDragEnd() {
        Section section = controller.thumbnailView.getSelected();
        if (section != null) {
            controller.thumbnailView.removeSection(section);
        }
        // The end time is the summed duration of the remaining sections, so it shrinks by the
        // length of the removed section.
        controller.endTimeText.setText(TimeFormatter.formatTime(controller.thumbnailView.getTotalSectionDuration(), true, true));
        if (controller.draggedLayout.getVisibility() == View.VISIBLE) {
            controller.draggedLayout.setVisibility(View.GONE);
        }
        controller.previewLayout.setScrollEnabled(false);
        controller.previewContent.setScrollEnabled(true);

        // With no sections left there is nothing more to split, so leave the screen.
        if (controller.thumbnailView.getSections().size() == 0) {
            controller.handleBack();
            return;
        }

        controller.updateLayout();

        // The refresh reads getScrollX 200 ms later, after updateLayout has already changed the
        // content width.
        controller.scrollView.postDelayed(new RefreshSplitRunnable(this), 200L);
    }
}

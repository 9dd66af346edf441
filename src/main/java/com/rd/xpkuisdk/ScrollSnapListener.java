/*
 * Starts a drag-to-delete gesture when the timeline is long-pressed. With more than one section it
 * seeks the player, moves scrolling from the preview content to the preview layout, finds the
 * section under the touch, and renders up to two thirds of a screen of its thumbnails into a
 * bitmap. ShowSplitPreviewRunnable shows that bitmap in the trash view 200 ms later. With one
 * section a toast refuses the gesture; with none, nothing happens.
 */
package com.rd.xpkuisdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.model.Section;
import com.rd.xpkuisdk.util.CommonUtils;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView;

class ScrollSnapListener implements TimelineHorizontalScrollView.LongPressListener {
    final SplitController controller;

    ScrollSnapListener(SplitController controller) {
        this.controller = controller;
    }

    @Override
    public void onLongPress(int touchX, int touchY) {
        if (controller.hasSections()) {
            // Attaching DragStateHandler here lets it receive the drop or cancel of this gesture.
            controller.trashView.setDragEndListener(controller.dragListener);
            int totalSections = controller.thumbnailView.getSections().size();
            if (totalSections > 1) {
                controller.listener.onSeekTo(controller.scrollView.getScrollTime());
                controller.previewContent.setScrollEnabled(false);
                controller.previewLayout.setScrollEnabled(true);
                Section foundSection = null;
                // This is the touch x relative to the indicator. Section rects are shifted by
                // scrollX below so both sides are compared in screen terms.
                int absTouchX = touchX - controller.scrollView.getIndicatorPosition();
                int adjustedTouchX = touchX - controller.scrollView.getIndicatorPosition();

                // find the section under the pressed point
                for (int i = 0; i < totalSections; i++) {
                    Section section = controller.thumbnailView.getSections().get(i);
                    Rect bounds = section.getRect();
                    int leftBound = bounds.left - controller.scrollView.getScrollX();
                    int rightBound = bounds.right - controller.scrollView.getScrollX();

                    // Both bounds are exclusive, so a touch exactly on a section edge matches
                    // nothing; the first matching section wins.
                    if (leftBound < absTouchX && adjustedTouchX < rightBound) {
                        foundSection = section;
                        break;
                    }
                }

                if (foundSection != null) {
                    controller.draggedLayout.setVisibility(View.VISIBLE);
                    // This is the content x of the screen's left edge. previewBounds spans the
                    // visible screen plus 2 pixels on each side and 5 pixels above and below the
                    // section.
                    int xOffset = -controller.scrollView.getIndicatorPosition() + controller.scrollView.getScrollX();
                    Rect sectionBounds = foundSection.getRect();
                    Rect previewBounds = new Rect(xOffset - 2, sectionBounds.top - 5,
                            xOffset + CoreUtils.getMetrics().widthPixels + 2, sectionBounds.bottom + 5);

                    int sectionStartX = controller.thumbnailView.timeToX(foundSection.getStart(), foundSection);
                    int sliceWidth = controller.metrics.widthPixels / 3 * 2;

                    // Sections wider than the cap get a window. A touch on the right half makes
                    // the window end at the touch, clamped to the section end; otherwise it is
                    // centred on the touch and kept inside the section. E.g. screen 1080, scrollX
                    // 0, touchX 300, section 0..2000: min(max(0, 300-360), 2000-720) = 0.
                    if (foundSection.getRect().width() > sliceWidth) {
                        int midScreen = controller.metrics.widthPixels / 2;
                        int absoluteX = controller.scrollView.getScrollX() + touchX;

                        if (touchX > midScreen) {
                            sectionStartX = Math.min(absoluteX, foundSection.getRect().right) - sliceWidth;
                        } else {
                            sectionStartX = Math.min(Math.max(foundSection.getRect().left,
                                    absoluteX - sliceWidth / 2), foundSection.getRect().right - sliceWidth);
                        }
                    }

                    Bitmap previewBitmap;
                    int previewOffsetX;

                    // When the section lies fully inside the visible range, the preview sits over
                    // the section's on-screen left edge. Otherwise it sits at touch x minus the
                    // window start, floored at 0.
                    if (previewBounds.left < sectionBounds.left && sectionBounds.right < previewBounds.right) {
                        previewOffsetX = sectionBounds.left - controller.scrollView.getScrollX() + controller.scrollView.getIndicatorPosition();
                        previewBitmap = controller.createSegmentBitmap(sectionStartX, foundSection);
                    } else {
                        previewOffsetX = touchX - sectionStartX;
                        if (previewOffsetX < 0) {
                            previewOffsetX = 0;
                        }
                        previewBitmap = controller.createSegmentBitmap(sectionStartX, foundSection);
                    }

                    int[] scrollPos = new int[2];
                    controller.scrollView.getLocationOnScreen(scrollPos);
                    int[] previewViewPos = new int[2];
                    View previewView = controller.rootView.findViewById(R.id.rlPreview);
                    previewView.getLocationOnScreen(previewViewPos);
                    // Vertical offset of the timeline relative to the preview container; it
                    // becomes the top of the shown preview.
                    int previewOffsetY = scrollPos[1] - previewViewPos[1];

                    controller.thumbnailView.setSelected(foundSection);

                    int offsetY = previewView.getHeight() / 2;
                    controller.trashView.postDelayed(new ShowSplitPreviewRunnable(
                            this, offsetY, previewBitmap, previewOffsetX, previewOffsetY), 200L);
                }
            } else {
                CommonUtils.showToast(controller.scrollView.getContext(), R.string.last_split_cannt_del);
            }
        }
    }
}

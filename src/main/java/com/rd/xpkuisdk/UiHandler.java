/*
 * Finishes the timeline on the main thread once EditorLoader posts message 6 with a prepared
 * editor. The indicator goes at mid-screen, or in landscape at half the gap between the play
 * control and end label, less 10 dp. The thumbnail view then prepares frames, and the scroll range
 * and layouts are sized from the size it returns. If the exporting flag is set, a hint dialog is
 * shown. Other messages are ignored.
 */
package com.rd.xpkuisdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.ExportingFlag;

class UiHandler extends Handler {
    final SplitController controller;

    UiHandler(SplitController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                int offset = CoreUtils.getMetrics().widthPixels / 2;
                if (this.controller.landscape) {
                    View playerState = this.controller.rootView.findViewById(R.id.split_PlayerState);
                    playerState.setOnClickListener(new PlayClickListener(this));
                    // E.g. play control right 100, end label left 900, and 10 dp at 3x density =
                    // 30 px: 800/2 - 30 = 370.
                    offset = (this.controller.rootView.findViewById(R.id.tvEnd).getLeft() - playerState.getRight()) / 2 - CoreUtils.dpToPixel(10.0f);
                }
                this.controller.scrollView.setIndicatorPosition(offset);

                EnhanceVideoEditor editor = (EnhanceVideoEditor) msg.obj;
                this.controller.duration = editor.getDuration();
                // prepare returns the strip's width and height; the width becomes the scroll
                // range.
                int[] size = this.controller.thumbnailView.prepare(editor, this.controller.scrollView.getIndicatorPosition(), this.controller.videoObject);
                this.controller.scrollView.setContentWidth(size[0]);
                this.controller.scrollView.setTotalDuration(editor.getDuration());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size[0], size[1]);
                params.setMargins(this.controller.scrollView.getIndicatorPosition(), 0, offset, 0);
                this.controller.thumbnailView.setLayoutParams(params);
                // The container width includes the strip plus both margins.
                android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(params.width + params.leftMargin + params.rightMargin, params.height);
                layoutParams.setMargins(0, 10, 0, 0);
                this.controller.timelineMedia.setLayoutParams(layoutParams);
                this.controller.thumbnailView.layoutFrames();
                this.controller.thumbnailView.setPositions(this.controller.previewSize);
                if (ExportingFlag.isSet()) {
                    DialogUtils.showHint(this.controller.context, false, new SplitHintClickListener(this));
                }
            default:
        }
    }
}

/*
 * Click handler for the add-subtitle button, whose label picks the action. It calls showPlayIcon
 * while playing and drops any editing view. With no styles loaded it warns about the network or
 * shows a downloading dialog and requests the style list. Otherwise the add label starts a new
 * empty subtitle at the timeline position, the sure label confirms the edit, and any other label
 * loads the subtitle selected at the current position with its style.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.CommonUtils;
import com.rd.xpkuisdk.DialogUtils;

class SubtitleEditor$6 implements View.OnClickListener {
    final SubtitleEditor editor;

    SubtitleEditor$6(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(this.editor.playbackController != null && this.editor.playbackController.isPlaying()) {
            this.editor.showPlayIcon();
        }

        if(this.editor.editingView != null) {
            this.editor.thumbLine.clearSelection();
            this.editor.editingView.release();
            this.editor.editingView = null;
        }

        if(this.editor.subtitleAdapter.getCount() == 0) {
            if(CoreUtils.checkNetworkInfo(view.getContext()) == 0) {
                CommonUtils.showMessage(view.getContext(), R.string.please_check_network);
            } else {
                DialogUtils.showDialog(this.editor.context, "", this.editor.context.getString(R.string.resdownloading), 0);
            }

            // Called after either message, so the style list is requested even offline.
            this.editor.loadStyleListIfEmpty();
        } else {
            String label = this.editor.addSubtitleText.getText().toString();
            int stylePosition;
            if(label.equals(this.editor.context.getString(R.string.add_subtitle))) {
                int current = this.editor.timelineView.getCurrentIndex();
                // Subtitles cannot be placed inside the theme's opening or closing part
                int headDuration = ThemeManager.getInstance().getHeadDuration();
                if(current < headDuration) {
                    SubtitleEditor.access$8400(this.editor, "主题片头无法添加字幕!");
                } else {
                    int tailDuration = ThemeManager.getInstance().getTailDuration();
                    // E.g. with total 60000 and tail 5000, any position past 55000 is rejected;
                    // exactly 55000 is allowed.
                    if(current > this.editor.totalDuration - tailDuration) {
                        SubtitleEditor.access$8400(this.editor, "主题片尾无法添加字幕!");
                    } else {
                        boolean hasRoom = this.editor.thumbLine.hasRoom(current, this.editor.totalDuration, this.editor.thumbSize[0], headDuration, tailDuration);
                        if(!hasRoom) {
                            SubtitleEditor.access$8400(this.editor, "区域太小无法添加字幕!");
                        } else {
                            this.editor.editorListener.setEditable(false);
                            // isDirty marks a pending new subtitle; the sure branch and the drag
                            // and play handlers confirm it.
                            this.editor.isDirty = true;
                            this.editor.currentInfo = new WordInfo();
                            // Start and end both equal the current position, so the new thumb
                            // begins with zero length.
                            this.editor.currentInfo.setStartTime((long)current);
                            this.editor.currentInfo.setColor(CommonUtils.getDefaultColor());
                            this.editor.currentInfo.setEndTime((long)current);
                            this.editor.thumbLine.addThumb(current, current, "", this.editor.currentInfo.getId());
                            // Relabelling to sure makes the next click take the confirm branch
                            // below.
                            this.editor.addSubtitleText.setText(R.string.sure);
                            this.editor.subtitleEdit.setText("");
                            // Uses the downloaded flag of style position 0, the same position the
                            // posted task hands to access$8000.
                            SubtitleEditor.access$11100(this.editor, this.editor.subtitleAdapter.getItem(0).downloaded);
                            view.postDelayed(new SubtitleEditor$6$1(this), 100L);
                        }
                    }
                }
            } else if(label.equals(this.editor.context.getString(R.string.sure))) {
                this.editor.confirmEdit();
            } else {
                // Any other label clears isDirty and takes the subtitle found at the current
                // position.
                this.editor.isDirty = false;
                WordInfo info = this.editor.refreshSelection(this.editor.timelineView.getCurrentIndex());
                if(info != null) {
                    this.editor.currentInfo = new WordInfo(info);
                    if(this.editor.currentInfo != null) {
                        // The stored style index is mapped to its adapter position before being
                        // passed on.
                        stylePosition = this.editor.subtitleAdapter.findPosition(this.editor.currentInfo.getIndex());
                        SubtitleEditor.access$8000(this.editor, stylePosition, this.editor.currentInfo);
                        SubtitleEditor.access$11100(this.editor, true);
                    }
                }
            }
        }

    }
}

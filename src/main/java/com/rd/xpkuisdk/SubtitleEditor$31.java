/*
 * Color picker listener that applies each chosen color to the editing view's text, and ignores it
 * when no view is being edited.
 */
package com.rd.xpkuisdk;

import com.rd.xpkuisdk.ui.ColorPicker;

class SubtitleEditor$31 implements ColorPicker.ColorChangeListener {
    final SubtitleEditor editor;

    SubtitleEditor$31(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onColorChanged(int color, int position) {
        if(this.editor.editingView != null) {
            this.editor.editingView.setTextColor(color);
        }

    }
}

/*
 * Font picker listener: applies the chosen font to the editing view, or, for the entry named 默认字体,
 * resets the view's font and reloads the picker; ignored when nothing is being edited.
 */
package com.rd.xpkuisdk;

class SubtitleEditor$23 implements FontPicker.FontSelectListener {
    final SubtitleEditor editor;

    SubtitleEditor$23(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onFontSelected(String font, int position) {
        if(this.editor.editingView != null) {
            if(font.equals("默认字体")) {
                this.editor.editingView.resetFont(true);
                this.editor.fontPicker.reload();
            } else {
                this.editor.editingView.setFont(font);
            }
        }

    }
}

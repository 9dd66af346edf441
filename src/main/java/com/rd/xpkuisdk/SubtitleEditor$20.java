/*
 * Posted task that selects the size wheel entry matching the editing view's start value and passes
 * the second element of that entry's size values to access$7800.
 */
package com.rd.xpkuisdk;

class SubtitleEditor$20 implements Runnable {
    final SubtitleEditor editor;

    SubtitleEditor$20(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        int sizeIndex = this.editor.sizePicker.indexOfSize(this.editor.editingView.getStart());
        this.editor.sizeWheel.setCurrent(sizeIndex, true);
        double[] sizeValues = this.editor.sizePicker.getSizeValues(sizeIndex);
        SubtitleEditor.access$7800(this.editor, sizeValues[1]);
    }
}

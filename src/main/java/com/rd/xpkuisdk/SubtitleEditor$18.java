/*
 * Radio group listener that forwards the checked button id to onStrokeChecked, the same method the
 * per-button click handler calls.
 */
package com.rd.xpkuisdk;

import android.widget.RadioGroup;

class SubtitleEditor$18 implements RadioGroup.OnCheckedChangeListener {
    final SubtitleEditor editor;

    SubtitleEditor$18(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.editor.onStrokeChecked(checkedId);
    }
}

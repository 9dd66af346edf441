/*
 * Radio group listener that forwards each newly checked button id, unchanged, to the editor's
 * onTabChecked.
 */
package com.rd.xpkuisdk;

import android.widget.RadioGroup;

class SubtitleEditor$17 implements RadioGroup.OnCheckedChangeListener {
    final SubtitleEditor editor;

    SubtitleEditor$17(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.editor.onTabChecked(checkedId);
    }
}

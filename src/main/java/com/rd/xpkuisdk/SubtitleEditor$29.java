/*
 * Grid item click listener that passes the clicked style position and the working WordInfo to
 * access$8000; the row id is unused.
 */
package com.rd.xpkuisdk;

import android.view.View;
import android.widget.AdapterView;

class SubtitleEditor$29 implements AdapterView.OnItemClickListener {
    final SubtitleEditor editor;

    SubtitleEditor$29(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubtitleEditor.access$8000(this.editor, position, this.editor.currentInfo);
    }
}

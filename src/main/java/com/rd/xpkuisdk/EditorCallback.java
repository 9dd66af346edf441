/*
 * Listens to editor state events and stores the frame size array from event 201 on the controller,
 * where UiHandler later passes it to setPositions. Every event returns false.
 */
package com.rd.xpkuisdk;

import com.rd.xpk.editor.EnhanceVideoEditor;

class EditorCallback implements EnhanceVideoEditor.StateListener {
    final EditorLoader loader;

    EditorCallback(EditorLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean onStateChanged(EnhanceVideoEditor editor, int type, int detail, Object extra) {
        switch (type) {
            case 201:
                // event 201 carries the frame dimensions
                if (extra != null) {
                    loader.controller.previewSize = (int[]) extra;
                }
                return false;
            default:
                return false;
        }
    }
}

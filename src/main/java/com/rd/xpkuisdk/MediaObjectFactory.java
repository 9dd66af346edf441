/*
 * Turns a file path into the editor's media object by EnhanceVideoEditor.createMediaObject, and
 * returns it only if it is of the asked class, otherwise null.
 */
package com.rd.xpkuisdk;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.VideoObject;

/**
 * Media objects for files given by path (the app's album choices and the media passed to
 * XpkSdk). Null when the file is not of the asked kind or cannot be read.
 */
public class MediaObjectFactory {

    public static VideoObject getVideoObject(String path) {
        MediaObject media = EnhanceVideoEditor.createMediaObject(path);
        return media instanceof VideoObject ? (VideoObject) media : null;
    }

    public static ImageObject getImageObject(String path) {
        MediaObject media = EnhanceVideoEditor.createMediaObject(path);
        // A VideoObject is explicitly refused here, so only objects of ImageObject's kind that are
        // not videos are returned.
        return media instanceof ImageObject && !(media instanceof VideoObject) ? (ImageObject) media : null;
    }

    /**
     * A video or picture object, whichever the file is.
     */
    public static MediaObject getMediaObject(String path) {
        MediaObject media = EnhanceVideoEditor.createMediaObject(path);
        // The created object is returned only when it is an instance of ImageObject; anything else
        // gives null.
        return media instanceof ImageObject ? media : null;
    }
}

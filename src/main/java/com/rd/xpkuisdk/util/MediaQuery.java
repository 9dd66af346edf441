/*
 * Builds the WHERE text for the pickers' media store queries from constant column names and a
 * constant mime type.
 */
package com.rd.xpkuisdk.util;

import android.provider.MediaStore;

/**
 * Selections for the pickers' media store queries.
 */
public class MediaQuery {

    /**
     * The pictures the editor can use: non-empty files, animated GIFs only when includeGif. The
     * selection holds column names and fixed mime types only, no outside values.
     */
    public static String buildQuery(boolean includeGif) {
        String where = MediaStore.MediaColumns.SIZE + " > 0";
        // Without GIFs, a second condition is ANDed on; with them, only the size test remains.
        if (!includeGif) {
            where += " AND " + MediaStore.MediaColumns.MIME_TYPE + " <> 'image/gif'";
        }
        return where;
    }
}

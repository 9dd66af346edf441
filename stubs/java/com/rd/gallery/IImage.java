// Small working replacement for the repackaged AOSP Gallery IImage (not served): one picture of
// the device's media store.
package com.rd.gallery;

/**
 * One picture (or video, see IVideo) of the media store.
 */
public interface IImage {
    /** The media store row id. */
    long getId();

    /** The file's path. */
    String getDataPath();

    /** When it was taken, in ms since 1970 (the file's date when the store has none). */
    long getDateTaken();

    /** Whether the file is still there and not empty. */
    boolean isValid();
}

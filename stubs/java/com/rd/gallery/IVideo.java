// Small working replacement for the repackaged AOSP Gallery IVideo (not served): one video of the
// device's media store.
package com.rd.gallery;

/**
 * One video of the media store.
 */
public interface IVideo extends IImage {
    /** Length in ms (0 when the store does not know it). */
    long getDuration();
}

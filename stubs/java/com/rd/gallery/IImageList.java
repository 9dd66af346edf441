// Small working replacement for the repackaged AOSP Gallery IImageList (not served): the result of
// one media store query.
package com.rd.gallery;

import java.util.HashMap;

/**
 * The pictures or videos one query found, in the query's order.
 */
public interface IImageList {
    int getCount();

    IImage getImageAt(int index);

    /** bucket (album) id to album name, for every album in the result. */
    HashMap<String, String> getBucketIds();

    /** The same for the albums under the camera folder (DCIM). */
    HashMap<String, String> getDCIMBucketIds();

    void close();
}

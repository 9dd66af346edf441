// Small working replacement for the repackaged DisplayingBitmaps ImageFetcher (not served): images
// from http(s) URLs or local paths through Glide 3.
package com.rd.cache;

import android.content.Context;

import java.io.File;

/**
 * Loads pictures given by URL (or local path) at the fetcher's size.
 */
public class HttpImageFetcher extends ImageWorker {

    public HttpImageFetcher(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected Object source(Object data) {
        if (data instanceof String && !((String) data).contains("://")) {
            return new File((String) data);
        }
        return data;
    }
}

// Small working replacement for the repackaged DisplayingBitmaps image fetcher of the media
// picker (not served): thumbnails of the device's pictures and videos through Glide 3.
package com.rd.cache;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.rd.gallery.IImage;

import java.io.File;

/**
 * Thumbnails of gallery items (IImage / IVideo: the file, for a video its first frame) and album
 * art of music files.
 */
public class GalleryImageFetcher extends ImageWorker {

    public GalleryImageFetcher(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected Object source(Object data) {
        if (data instanceof IImage) {
            return new File(((IImage) data).getDataPath());
        }
        if (data instanceof String) {
            return new File((String) data);
        }
        return data;
    }

    /**
     * Shows the picture embedded in the audio file at path, or the loading image when it has none.
     */
    public void loadBitmapForAlbumArt(String path, ImageView imageView) {
        byte[] art = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            art = retriever.getEmbeddedPicture();
        } catch (RuntimeException e) {
            art = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release() declares IOException from API 29 on.
            }
        }
        if (art == null) {
            showLoadingImage(imageView);
            return;
        }
        load(art, imageView);
    }
}

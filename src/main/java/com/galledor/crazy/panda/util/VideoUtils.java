/*
 * Reads video frames and metadata with MediaMetadataRetriever, and decodes image files into
 * bitmaps. Each video method sets the data source, reads, then releases the retriever in a finally
 * block. Exceptions are swallowed, so a bad path or unreadable file gives null. saveBitmap2Local
 * writes nothing: it decodes an image, subsampling it when it is wider than maxWidth.
 */
package com.galledor.crazy.panda.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public class VideoUtils {

    /**
     * 创建视频缩略图
     */
    public static Bitmap createVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // The time is in microseconds, so this asks for the sync frame nearest to one second.
            bitmap = retriever.getFrameAtTime(1000000l, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {} catch (RuntimeException ex) {} finally {
            try {
                // The retriever is released even after a failure, and any error from release is
                // ignored.
                retriever.release();
            } catch (Exception ex) {}
        }

        return bitmap;
    }

    /**
     * 获取视频分辨率
     */
    public static String getVideoResolution(String filePath) {
        String resolution = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            if (!TextUtils.isEmpty(widthStr) && !TextUtils.isEmpty(heightStr)) {
                // The smaller side names the resolution, so 1280x720 gives "720".
                if (Integer.parseInt(widthStr) <= Integer.parseInt(heightStr)) {
                    resolution = widthStr;
                } else {
                    resolution = heightStr;
                }
            }
        } catch (IllegalArgumentException ex) {} catch (RuntimeException ex) {} finally {
            try {
                retriever.release();
            } catch (Exception ex) {}
        }

        return resolution;
    }

    /**
     * Resize bitmap if the width of bitmap is larger than specified width.
     * 
     * @param bitmapPath
     * @param maxWidth resize width.
     */
    public static Bitmap saveBitmap2Local(String bitmapPath, int maxWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            File file = new File(bitmapPath);
            // A missing file gives null.
            if (file.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This first pass only fills outWidth and outHeight, without allocating pixels.
                opts.inJustDecodeBounds = true;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                BitmapFactory.decodeFile(bitmapPath, opts);

                if (opts.outWidth > maxWidth) {
                    // Integer division: an image 3000 wide with a maxWidth of 1000 gives a sample
                    // size of 3. maxWidth must be positive, because zero makes this division
                    // throw, and that exception is not caught here.
                    opts.inSampleSize = opts.outWidth / maxWidth;
                    opts.inScaled = false;
                    opts.inJustDecodeBounds = false;

                    bitmap = BitmapFactory.decodeFile(bitmapPath, opts);
                } else {
                    // An image no wider than the limit is decoded at full size with default
                    // options, so the RGB_565 preference applies only on the subsampled path.
                    bitmap = BitmapFactory.decodeFile(bitmapPath);
                }
            }
        } catch (OutOfMemoryError error) {
            // Out-of-memory errors are caught and give null; the decode is not retried.
            VideoUtils.collectMemory(error);
        }

        return bitmap;
    }

    private static void collectMemory(OutOfMemoryError error) {
        // Asks for garbage collection and finalization, then logs the error.
        System.gc();
        System.runFinalization();
        error.printStackTrace();
    }

}

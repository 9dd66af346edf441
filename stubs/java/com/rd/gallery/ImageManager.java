// Small working replacement for the repackaged AOSP Gallery ImageManager (not served): queries of
// the device's media store (MediaStore.Images / MediaStore.Video).
package com.rd.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds and runs media store queries. A query is described by an ImageListParam (pictures or
 * videos, an extra selection, an album, the order) and read at once into an IImageList.
 */
public class ImageManager {

    public static class ImageListParam {
        boolean video;
        String where;
        boolean newestFirst = true;
        /** Only this album (bucket id), or null for all. */
        public String mBucketId;
    }

    private ImageManager() {
    }

    /**
     * All pictures matching where (an extra MediaStore.Images selection, may be null), newest
     * first.
     */
    public static ImageListParam allPhotos(String where) {
        return allPhotos(where, true);
    }

    public static ImageListParam allPhotos(String where, boolean newestFirst) {
        ImageListParam p = new ImageListParam();
        p.video = false;
        p.where = where;
        p.newestFirst = newestFirst;
        return p;
    }

    /**
     * All videos.
     *
     * @param refresh     read the store again (every query here does)
     * @param newestFirst order by date, newest first (else oldest first)
     */
    public static ImageListParam allVideos(boolean refresh, boolean newestFirst) {
        ImageListParam p = new ImageListParam();
        p.video = true;
        p.newestFirst = newestFirst;
        return p;
    }

    public static IImageList makeImageList(ContentResolver resolver, ImageListParam param) {
        Uri uri = param.video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = param.video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        StringBuilder selection = new StringBuilder();
        ArrayList<String> args = new ArrayList<String>();
        if (param.where != null && param.where.length() > 0) {
            selection.append('(').append(param.where).append(')');
        }
        if (param.mBucketId != null) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(MediaStore.Images.ImageColumns.BUCKET_ID).append(" = ?");
            args.add(param.mBucketId);
        }
        String order = MediaStore.Images.ImageColumns.DATE_TAKEN + (param.newestFirst ? " DESC" : " ASC")
                + ", " + MediaStore.MediaColumns._ID + (param.newestFirst ? " DESC" : " ASC");
        MediaList list = new MediaList();
        Cursor c = null;
        try {
            // Every row is read into memory before this returns, and the cursor is closed in the
            // finally block, unlike the AOSP image lists, which keep the cursor open and read rows
            // as they are asked for.
            c = resolver.query(uri, columns, selection.length() > 0 ? selection.toString() : null,
                    args.toArray(new String[0]), order);
            if (c != null) {
                String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    String path = c.getString(1);
                    long taken = c.isNull(2) ? c.getLong(3) * 1000 : c.getLong(2);
                    String bucketId = c.getString(4);
                    String bucketName = c.getString(5);
                    Item item = param.video ? new VideoItem(id, path, taken, c.getLong(6)) : new Item(id, path, taken);
                    list.items.add(item);
                    if (bucketId != null) {
                        list.buckets.put(bucketId, bucketName);
                        if (path != null && path.startsWith(dcim)) {
                            list.dcimBuckets.put(bucketId, bucketName);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // No permission or no store: an empty list.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    static class Item implements IImage {
        final long id;
        final String path;
        final long taken;

        Item(long id, String path, long taken) {
            this.id = id;
            this.path = path;
            this.taken = taken;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public String getDataPath() {
            return path;
        }

        @Override
        public long getDateTaken() {
            return taken;
        }

        @Override
        public boolean isValid() {
            if (path == null) {
                return false;
            }
            File f = new File(path);
            return f.isFile() && f.length() > 0;
        }
    }

    static class VideoItem extends Item implements IVideo {
        final long duration;

        VideoItem(long id, String path, long taken, long duration) {
            super(id, path, taken);
            this.duration = duration;
        }

        @Override
        public long getDuration() {
            return duration;
        }
    }

    static class MediaList implements IImageList {
        final ArrayList<IImage> items = new ArrayList<IImage>();
        final HashMap<String, String> buckets = new HashMap<String, String>();
        final HashMap<String, String> dcimBuckets = new HashMap<String, String>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IImage getImageAt(int index) {
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        @Override
        public HashMap<String, String> getBucketIds() {
            return new HashMap<String, String>(buckets);
        }

        @Override
        public HashMap<String, String> getDCIMBucketIds() {
            return new HashMap<String, String>(dcimBuckets);
        }

        /**
         * Does nothing here because the cursor was already closed in makeImageList; the AOSP list
         * closes its cursor at this point.
         */
        @Override
        public void close() {
        }
    }
}

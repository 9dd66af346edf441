/*
 * Seeds the local album for tests. clear empties the album database, and add writes a file into
 * dir, stores its record and registers the file with the shadow media player so it can play. Tests
 * call clear in setup before adding items.
 */
package com.galledor.crazy.panda.album;

import android.graphics.Bitmap;
import android.os.Environment;

import com.galledor.crazy.panda.ipc.db.MediaRecordDao;
import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Puts media on the phone as the download code leaves them: a small file under .CrazyPanda/ and its ORMLite record. */
final class LocalMedia {
    private LocalMedia() {
    }

    /** Empties the album database, which the app keeps open for the whole run. */
    static void clear() {
        MediaRecordDao dao = new MediaRecordDao();
        for (AlbumRecord r : dao.getAll()) {
            // Records are deleted by store id, the key that add builds.
            dao.delete(r.getStoreID());
        }
    }

    static File dir() {
        File dir = new File(Environment.getExternalStorageDirectory(), ".CrazyPanda");
        // Called on every use, so the folder exists whether or not add ran before.
        dir.mkdirs();
        return dir;
    }

    /** A camera clip downloaded to the phone (edit type 0); startTime in seconds; registered with the player as a 10 s video. */
    static File add(String uuid, String cameraPath, long startTime) throws IOException {
        AlbumRecord r = new AlbumRecord();
        r.setUuid(uuid);
        r.setPath(cameraPath);
        r.setType("normal_video");
        // Takes the text after the last dot, "mp4" or "jpg"; a path with no dot would give the
        // whole path.
        r.setMediaType(cameraPath.substring(cameraPath.lastIndexOf('.') + 1));
        r.setStart_time(startTime);
        r.setDuration(10);
        r.setWidth(1280);
        r.setHeight(720);
        r.setEditType(0);
        r.setMark("");
        // "u1" with "DCIM/100/A001.mp4" gives "u1_DCIM_100_A001.mp4", used both as the record key
        // and as the file name.
        String storeId = uuid + "_" + cameraPath.replace('/', '_');
        r.setStoreID(storeId);
        File f = new File(dir(), storeId);
        FileOutputStream out = new FileOutputStream(f);
        if (cameraPath.endsWith("jpg")) {
            // A real 64 × 36 JPEG gives image decoding something valid; other files get 2048 zero
            // bytes.
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else {
            out.write(new byte[2048]);
        }
        out.close();
        r.setSize(f.length());
        new MediaRecordDao().add(r);
        // 10000 ms matches the 10 s duration in the record; the 0 is the prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return f;
    }
}

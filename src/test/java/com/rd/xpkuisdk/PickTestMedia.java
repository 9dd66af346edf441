package com.rd.xpkuisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.model.VideoOb;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.galledor.crazy.panda.R;

/**
 * Media files for the editor screens' tests, and the storyboard's VideoOb of a clip as
 * EditPreviewActivity builds it.
 */
final class PickTestMedia {

    /**
     * The editor started with the app's key strings, as the album does (they are empty: the
     * licence refuses, the media objects work). These screens never reach the app's callback.
     */
    static void initEditor(Context app) {
        XpkSdk.init(app, app.getString(R.string.xpk_app_key), app.getString(R.string.xpk_app_secret), null);
    }

    static File png(File dir, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    static VideoOb videoOb(MediaObject mo) {
        return new VideoOb(mo.getClipStart(), mo.getClipEnd(), mo.getClipStart(), mo.getClipEnd(),
                mo.getClipStart(), mo.getClipEnd(), mo, 1f, 0, null, 0);
    }
}

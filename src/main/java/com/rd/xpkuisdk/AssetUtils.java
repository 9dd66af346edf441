/*
 * Loads a whole asset file into a string.
 */
package com.rd.xpkuisdk;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files shipped in the assets.
 */
public class AssetUtils {

    /**
     * The asset's text (UTF-8), or null when it can't be read.
     */
    public static String readAsset(AssetManager assets, String name) {
        InputStream in = null;
        try {
            in = assets.open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the asset in 4 KB chunks until read reports the end.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decodes only after all bytes have been read, so a multi-byte character split across
            // two chunks stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset or a read error gives null.
            return null;
        } finally {
            // A failure to close is ignored; the result has already been decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

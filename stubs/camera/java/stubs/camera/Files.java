// Stand-in for the Wi-Fi camera, which is a device and can't be had: the bytes of the files on its card (small JPEG pictures, MP4 files whose header carries the duration).
package stubs.camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

final class Files {
    private Files() {
    }

    /** A width x height JPEG in a colour picked by seed. */
    static byte[] jpeg(int width, int height, int seed) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((seed * 37 % 360) / 360f, 0.5f, 0.8f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillRect(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * An MP4 with ftyp, a moov holding only mvhd (time scale 1000, the given duration) and a small
     * mdat: enough for a reader of the header, no frames to decode.
     */
    static byte[] mp4(long durationMillis) {
        ByteBuffer b = ByteBuffer.allocate(24 + 8 + 108 + 8 + 1024);
        b.putInt(24).put("ftyp".getBytes()).put("isom".getBytes()).putInt(0x200).put("isom".getBytes()).put("mp41".getBytes());
        b.putInt(8 + 108).put("moov".getBytes());
        b.putInt(108).put("mvhd".getBytes());
        b.putInt(0); // version 0, flags
        b.putInt(0).putInt(0); // creation, modification
        b.putInt(1000).putInt((int) durationMillis);
        b.putInt(0x00010000).putShort((short) 0x0100).putShort((short) 0).putInt(0).putInt(0);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : matrix) b.putInt(v);
        for (int i = 0; i < 6; i++) b.putInt(0);
        b.putInt(2); // next track id
        b.putInt(8 + 1024).put("mdat".getBytes());
        return b.array();
    }
}

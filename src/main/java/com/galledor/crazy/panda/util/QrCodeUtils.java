/*
 * Renders text as a QR code bitmap and stamps the launcher icon in its center. generateQRCode
 * encodes with ZXing and copies the module matrix pixel by pixel into a bitmap. It then hands that
 * bitmap to addLogo, which draws the code and the icon onto a new bitmap and returns it. Empty
 * content, an encoding failure or a failed logo step gives null.
 */
package com.galledor.crazy.panda.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 类QrCodeUtils.java的实现描述：二维码工具类
 * 
 */
public class QrCodeUtils {

    /**
     * 生成二维码
     */
    public static Bitmap generateQRCode(String content) {
        Bitmap mBitmap = null;
        if (TextUtils.isEmpty(content)) {
            return mBitmap;
        }
        QRCodeWriter writer = new QRCodeWriter();
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII content, such as Chinese text, encode correctly.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // Error correction level M lets a reader recover part of the modules, including those
            // under the center logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            // With zero margin, the code has no quiet-zone border of its own.
            hints.put(EncodeHintType.MARGIN, 0);
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 512, 512, hints);

            // The size is read back from the matrix, which ZXing may size differently from the
            // requested 512 by 512.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // 按矩阵逐个像素绘制黑白点
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white.
                        mBitmap.setPixel(x, y, 0xff000000);
                    } else {
                        mBitmap.setPixel(x, y, 0xffffffff);
                    }
                }
            }

            mBitmap = addLogo(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    // 加logo
    public static Bitmap addLogo(Bitmap qrBitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes the icon at half its width and height, before it is fitted to
        // 200 by 200.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        Bitmap logoBm = BitmapFactory.decodeResource(CPApplication.getApp().getResources(), R.mipmap.ic_launcher,
                options);
        Bitmap result = null;
        logoBm = ThumbnailUtils.extractThumbnail(logoBm, 200, 200);
        if (qrBitmap == null) {
            // No code bitmap gives null.
            return result;
        }
        if (logoBm == null) {
            // If no logo is available, the plain code is returned unchanged.
            return qrBitmap;
        }

        int srcWidth = qrBitmap.getWidth();
        int srcHeight = qrBitmap.getHeight();
        int logoWidth = logoBm.getWidth();
        int logoHeight = logoBm.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return result;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return qrBitmap;
        }

        // Example: a code 512 wide and a logo 200 wide give a scale of about 0.427, so the drawn
        // logo is about 85 pixels wide, one sixth of the code.
        float logoRatio = 1.0F * srcWidth / 6 / logoWidth;
        result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling around the center point keeps the logo centered: it is drawn at (512-200)/2
            // = 156, which spans 156 to 356 and is centered on 256.
            canvas.scale(logoRatio, logoRatio, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logoBm, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            // A drawing failure returns null rather than the code without its logo.
            result = null;
        }

        return result;
    }

}

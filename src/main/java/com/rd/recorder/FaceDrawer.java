/*
 * Builds a face-overlay bitmap from camera face detections, using static state shared by every
 * caller. start must run first: it creates the renderer, records the surface size and fills the
 * matrix that maps camera face coordinates to view pixels, and draw depends on all three. draw
 * works only on the first detected face, maps its rectangle and landmarks through that matrix, and
 * passes them to the renderer. It then returns the image at half the surface size, or null when
 * there is nothing to draw. stop, which hideRunnable also calls, clears the running flag and stops
 * the renderer.
 */
package com.rd.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;

public class FaceDrawer {

    /**
     * Copy of the last non-empty face array passed to draw; only element 0 is drawn.
     */
    static Camera.Face[] faces;
    private static int backgroundColor;
    private static FaceRenderer faceRenderer;
    private static Handler handler;
    private static int height;
    private static Runnable hideRunnable;
    private static boolean isRunning;
    /**
     * Filled by configureMatrix in start and reused by every draw to map face rectangles and
     * landmarks.
     */
    private static Matrix matrix;
    private static int mirrorMode;
    private static boolean mirrorPreview;
    private static Paint paint;
    private static int width;
    private static RectF faceRect;

    static {
        isRunning = false;
        matrix = new Matrix();
        faceRect = new RectF();
        mirrorPreview = false;
        handler = new Handler();
        hideRunnable = new FaceDrawerTask();
    }

    /**
     * Runnable kept in hideRunnable; running it calls stop. draw removes any pending post of it
     * from the handler.
     */
    static class FaceDrawerTask implements Runnable {
        FaceDrawerTask() {
        }

        public void run() {
            FaceDrawer.stop();
        }
    }

    /**
     * Stops the renderer before loading the new text; does nothing until start has created the
     * renderer.
     */
    static void showText(String text) {
        if (faceRenderer != null) {
            faceRenderer.stop();
            faceRenderer.load(text);
        }
    }

    /**
     * Values of mirrorMode2 other than 0 or 1 leave mirrorPreview as it was set by an earlier
     * call.
     */
    static void start(Context context, int mirrorMode2, int orientation, int surfaceWidth, int surfaceHeight) {
        if (faceRenderer == null) {
            faceRenderer = new FaceRenderer(context);
        }
        width = surfaceWidth;
        height = surfaceHeight;
        initPaint();
        // The background is transparent, so only what the renderer paints shows in the returned
        // bitmap.
        backgroundColor = context.getResources().getColor(android.R.color.transparent);
        mirrorMode = mirrorMode2;
        if (mirrorMode == 0) {
            mirrorPreview = false;
        } else if (mirrorMode == 1) {
            mirrorPreview = true;
        }
        configureMatrix(matrix, mirrorPreview, orientation, width, height);
    }

    static void stop() {
        isRunning = false;
        if (faceRenderer != null) {
            faceRenderer.stop();
        }
    }

    /**
     * Returns null when tags is null or empty, or when the eyes tilt more than 30 degrees.
     * Otherwise it returns a bitmap of half the surface size. It calls faceRenderer without a null
     * check, so start must have run first.
     */
    static Bitmap draw(Camera.Face[] tags) {
        Bitmap result;
        boolean hasFaceTags;
        if (tags != null && tags.length >= 1) {
            hasFaceTags = true;
        } else {
            hasFaceTags = false;
        }
        if (hasFaceTags) {
            if (hasFaceTags) {
                // A new detection cancels any queued hideRunnable, so a pending stop does not
                // fire.
                handler.removeCallbacks(hideRunnable);
                faces = new Camera.Face[tags.length];
                for (int i = 0; i < faces.length; i++) {
                    faces[i] = tags[i];
                }
            }
            Camera.Face face = faces[0];
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas finalCanvas = new Canvas(result);
            finalCanvas.drawColor(backgroundColor);
            // The flip scales x by -1 and then shifts by the width, so x becomes width minus x and
            // the rendered overlay is mirrored horizontally.
            if (mirrorPreview) {
                Matrix flipMatrix = new Matrix();
                flipMatrix.postScale(-1.0f, 1.0f);
                flipMatrix.postTranslate((float) result.getWidth(), 0.0f);
                finalCanvas.setMatrix(flipMatrix);
            }
            matrix.postRotate(0.0f);
            finalCanvas.rotate(0.0f);
            if (face != null) {
                faceRect.set(face.rect);
                matrix.mapRect(faceRect);
                // If the renderer is not running, the result is just the transparent bitmap, still
                // halved.
                if (faceRenderer.isRunning()) {
                    boolean hasLeftEye;
                    if (face.leftEye == null || face.rightEye == null || face.mouth == null) {
                        hasLeftEye = false;
                    } else {
                        hasLeftEye = true;
                    }
                    if (hasLeftEye) {
                        float[] leftEye = new float[2];
                        float[] rightEye = new float[2];
                        float[] mouth = new float[2];
                        float[] leftEyePosition = {face.leftEye.x, face.leftEye.y};
                        float[] rightEyePosition = {face.rightEye.x, face.rightEye.y};
                        matrix.mapPoints(leftEye, leftEyePosition);
                        matrix.mapPoints(rightEye, rightEyePosition);
                        int angle = computeAngle(leftEye, rightEye);
                        // A steep tilt drops the frame: the bitmap is recycled and null is
                        // returned, so the caller gets no overlay for that frame.
                        if (Math.abs(angle) > 30) {
                            finalCanvas.save();
                            result.recycle();
                            return null;
                        }
                        float[] mouthPosition = {face.mouth.x, face.mouth.y};
                        matrix.mapPoints(mouth, mouthPosition);
                        // The angle's sign is flipped for the unmirrored preview, so the rotation
                        // the renderer receives matches the screen direction.
                        if (!mirrorPreview) {
                            angle = -angle;
                        }
                        if (!faceRenderer.isReady()) {
                            faceRenderer.start();
                        }
                        faceRenderer.draw(finalCanvas, angle, width, height, (int) (faceRect.left + (faceRect.width() / 2.0f)), (int) (faceRect.top + (faceRect.height() / 2.0f)), new int[]{(int) leftEye[0], (int) leftEye[1]}, new int[]{(int) rightEye[0], (int) rightEye[1]}, new int[]{(int) mouth[0], (int) mouth[1]}, faceRect);
                    } else {
                        if (!faceRenderer.isReady()) {
                            faceRenderer.start();
                        }
                        // Without all three landmarks, the face is drawn upright, with angle 0 and
                        // null eye and mouth points, centred on the mapped rectangle.
                        faceRenderer.draw(finalCanvas, 0, width, height, (int) (faceRect.left + (faceRect.width() / 2.0f)), (int) (faceRect.top + (faceRect.height() / 2.0f)), null, null, null, faceRect);
                    }
                }
            }
            finalCanvas.save();
            if (!(result == null || result.isRecycled())) {
                // If scaling fails to return a bitmap, the full-size image is returned instead.
                Bitmap scaled = scaleHalf(result);
                if (scaled != null) {
                    result.recycle();
                    result = scaled;
                }
            }
        } else {
            isRunning = false;
            result = null;
        }
        return result;
    }

    /**
     * Halves each side with integer division, so a 1081x720 source gives 540x360. A source side of
     * 1 pixel gives 0, which createBitmap rejects.
     */
    private static Bitmap scaleHalf(Bitmap img) {
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        Bitmap result = Bitmap.createBitmap(img.getWidth() / 2, img.getHeight() / 2, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Matrix matrix2 = new Matrix();
        matrix2.postScale(0.5f, 0.5f);
        mCanvas.drawBitmap(img, matrix2, paint2);
        mCanvas.save();
        return result;
    }

    // Tilt in degrees of the line through the two points, negative when point1 is higher.
    private static int computeAngle(float[] point1, float[] point2) {
        // The differences are truncated to int before use. For eyes at (0,0) and (10,10): x=10,
        // y=10, z≈14.14, asin(0.707)=45°, and point1 is higher, so the result is -45. Coincident
        // points give z=0 and a NaN, which Math.round turns into 0.
        int x = (int) Math.abs(point1[0] - point2[0]);
        int y = (int) Math.abs(point1[1] - point2[1]);
        double z = Math.sqrt((double) ((x * x) + (y * y)));
        int degrees = Math.round((float) ((Math.asin(((double) y) / z) / 3.141592653589793d) * 180.0d));
        if (point1[1] < point2[1]) {
            return -1 * degrees;
        }
        return degrees;
    }

    private static void initPaint() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        paint = new Paint(1);
        paint.setColor(Color.rgb(98, 212, 68));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        paint.setAlpha(180);
        paint.setTextSize(40.0f);
    }

    // Maps camera face coordinates (a 2000x2000 space centred on 0) to view coordinates.
    public static void configureMatrix(Matrix matrix2, boolean FrontCameraMirrored, int Orientation, int viewWidth, int viewHeight) {
        // The order is mirror, then rotate, then scale 2000 units to the view size, then shift the
        // origin to the view centre. For a 1000x2000 view at orientation 0 with no mirroring,
        // (-1000,-1000) maps to (0,0) and (1000,1000) maps to (1000,2000).
        matrix2.setScale(FrontCameraMirrored ? -1.0f : 1.0f, 1.0f);
        matrix2.postRotate((float) Orientation);
        matrix2.postScale(((float) viewWidth) / 2000.0f, ((float) viewHeight) / 2000.0f);
        matrix2.postTranslate(((float) viewWidth) / 2.0f, ((float) viewHeight) / 2.0f);
    }
}

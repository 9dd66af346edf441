/*
 * Lets the user rotate, mirror and crop one clip, previewing the changes on an ImageView, and
 * returns the changes on the clip's media object. onCreate reads the media, normalises its
 * rotation and finds its current crop ratio, then loads one preview frame. The buttons change only
 * the rotation, flipMode and cropIndex fields and call updatePreview, which turns the view, so the
 * frame never has to be decoded again. Only finishWithResult writes the fields back to the media,
 * so cancelling leaves it untouched.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.model.VideoOb;

/**
 * The storyboard's "edit" screen for one clip (EditPreviewActivity, request 6): rotate it by 90
 * degrees, mirror it left-right or up-down and crop it to a ratio. In: "video_info_key" (the clip's
 * media object) and "extra_media_ob" (its VideoOb). OK returns both under the same keys, the media
 * carrying the new rotation, flip mode and clip rect and the VideoOb pointing at it; back and
 * cancel return RESULT_CANCELED.
 */
public class CropRotateMirrorActivity extends BaseActivity {
    /**
     * Flip mode bits given to the media object.
     */
    static final int FLIP_LEFT_RIGHT = 1, FLIP_UP_DOWN = 2;
    /**
     * Crop ratios (width / height of the shown picture) offered in turn; 0 = no crop.
     */
    static final float[] CROP_RATIOS = {0f, 1f, 16f / 9f, 9f / 16f};
    /**
     * Parallel to CROP_RATIOS and indexed by the same cropIndex, so the two arrays must keep the
     * same length and order.
     */
    static final int[] CROP_LABELS = {R.string.crop_ratio_original, R.string.crop_ratio_1_1,
            R.string.crop_ratio_16_9, R.string.crop_ratio_9_16};

    private ImageObject media;
    private VideoOb videoOb;
    private ImageView preview;
    private TextView cropLabel;
    /**
     * Always 0, 90, 180 or 270 after onCreate, because every change goes through a modulo 360.
     */
    int rotation;
    /**
     * A bit set of FLIP_LEFT_RIGHT and FLIP_UP_DOWN, and both bits may be on at once.
     */
    int flipMode;
    int cropIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getString(R.string.preview_crop);
        setContentView(R.layout.activity_crop_rotate_mirror);
        MediaObject object = getIntent().getParcelableExtra("video_info_key");
        videoOb = getIntent().getParcelableExtra("extra_media_ob");
        // The instanceof test also rejects a missing extra, because null is never an instance.
        if (!(object instanceof ImageObject)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        media = (ImageObject) object;
        // Folds any stored angle into 0..359, for example -90 gives (-90 + 360) % 360 = 270 and
        // 450 gives 90.
        rotation = ((media.getRotation() % 360) + 360) % 360;
        flipMode = media.getFlipMode();
        // findCropIndex reads rotation, so it must run after rotation is set above.
        cropIndex = findCropIndex();
        preview = (ImageView) findViewById(R.id.ivCropRotatePreview);
        cropLabel = (TextView) findViewById(R.id.tvCropRatio);
        preview.setImageBitmap(loadFrame());
        findViewById(R.id.btnCropRotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0, 90, 180, 270 and back to 0.
                rotation = (rotation + 90) % 360;
                updatePreview();
            }
        });
        findViewById(R.id.btnMirrorLeftRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // XOR toggles only this bit, so pressing the button twice undoes the mirror.
                flipMode ^= FLIP_LEFT_RIGHT;
                updatePreview();
            }
        });
        findViewById(R.id.btnMirrorUpDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipMode ^= FLIP_UP_DOWN;
                updatePreview();
            }
        });
        findViewById(R.id.btnCropRatio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropIndex = (cropIndex + 1) % CROP_RATIOS.length;
                updatePreview();
            }
        });
        findViewById(R.id.btnCropRotateCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnCropRotateSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // Applies the loaded rotation, flip and ratio label before the first user action.
        updatePreview();
    }

    /**
     * The ratio of the clip rect the media already has, when it is one of CROP_RATIOS (else none).
     */
    private int findCropIndex() {
        Rect clip = media.getClipRect();
        if (clip.isEmpty()) {
            return 0;
        }
        // At 90 or 270 degrees the shown width is the source height, so a 900x1600 source clip
        // seen at 90 degrees gives 1600/900 = 1.78 and matches 16:9.
        float ratio = rotation % 180 == 0 ? (float) clip.width() / clip.height()
                : (float) clip.height() / clip.width();
        for (int i = 1; i < CROP_RATIOS.length; i++) {
            // The 0.02 tolerance absorbs the rounding of an integer rect, so a 1000x563 clip still
            // counts as 16:9.
            if (Math.abs(CROP_RATIOS[i] - ratio) < 0.02f) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A frame of the clip to preview on: the picture itself, or the video's frame at the clip
     * start. Null when it cannot be read (the buttons still work).
     */
    private Bitmap loadFrame() {
        String path = media.getPath();
        if (path == null) {
            return null;
        }
        try {
            if (media instanceof VideoObject) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    // getFrameAtTime takes microseconds, so the clip start is multiplied by 1000,
                    // and the long literal keeps large values from overflowing an int.
                    return retriever.getFrameAtTime(media.getClipStart() * 1000L);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        // nothing to free
                    }
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample size until both sides fit 1280, for example 4000x3000 gives
            // 2000x1500 at 2 and 1000x750 at 4, so the sample is 4.
            while (options.outWidth / sample > 1280 || options.outHeight / sample > 1280) {
                sample *= 2;
            }
            // Fresh options reset inJustDecodeBounds to false, so this decode returns real pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void updatePreview() {
        preview.setRotation(rotation);
        // the view is rotated after its scale, so at 90/270 degrees the picture's left-right is
        // the view's up-down
        boolean sideways = rotation % 180 != 0;
        boolean leftRight = (flipMode & FLIP_LEFT_RIGHT) != 0;
        boolean upDown = (flipMode & FLIP_UP_DOWN) != 0;
        // At 90 degrees a left-right mirror becomes scaleY = -1 and an up-down mirror becomes
        // scaleX = -1.
        preview.setScaleX((sideways ? upDown : leftRight) ? -1 : 1);
        preview.setScaleY((sideways ? leftRight : upDown) ? -1 : 1);
        // The label index must stay within CROP_LABELS, which the modulo in the ratio button
        // ensures.
        cropLabel.setText(CROP_LABELS[cropIndex]);
    }

    /**
     * The clip rect for the chosen ratio in the unrotated source, or null for no crop.
     */
    Rect computeClipRect() {
        float ratio = CROP_RATIOS[cropIndex];
        int width = media.getUnrotatedWidth();
        int height = media.getUnrotatedHeight();
        // Ratio 0 ("original") and unknown source sizes both mean no crop.
        if (ratio <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        if (rotation % 180 != 0) {
            // The ratio is chosen on the shown picture, so at 90 or 270 degrees 9:16 (0.5625)
            // becomes 16:9 (1.78) in the unrotated source.
            ratio = 1 / ratio;
        }
        Rect clip = new Rect();
        MediaObject.computeCropRect(width, height, ratio, clip);
        return clip;
    }

    private void finishWithResult() {
        // The media is changed before it is put into the intent and the VideoOb, so both extras
        // carry the new state.
        media.setRotation(rotation);
        media.setFlipMode(flipMode);
        media.setClipRect(computeClipRect(), null);
        VideoOb result;
        if (videoOb != null) {
            // Copies the incoming VideoOb and points it at the edited media.
            result = new VideoOb(videoOb);
            result.media = media;
        } else {
            // Pictures have no speed, so they use 1.
            float speed = media instanceof VideoObject ? ((VideoObject) media).getSpeed() : 1f;
            // With no VideoOb given, each of its three start/end pairs is set to the media's clip
            // range.
            result = new VideoOb(media.getClipStart(), media.getClipEnd(), media.getClipStart(),
                    media.getClipEnd(), media.getClipStart(), media.getClipEnd(), media, speed, 0, null, 0);
        }
        Intent data = new Intent();
        data.putExtra("video_info_key", media);
        data.putExtra("extra_media_ob", result);
        setResult(Activity.RESULT_OK, data);
        finish();
        // Zero animations make the screen close without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Set before super, because super finishes the activity and the result has to be set
        // before that; the cancel button also comes here.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}

/*
 * Picks a picture's display time with a seek bar and returns either that time for all pictures or
 * the picture's updated VideoOb. onCreate sets the bar from the picture's current clip length,
 * getDuration turns the bar position back into milliseconds, and finishWithResult writes the
 * chosen value into the media and every range of a copied VideoOb.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpkuisdk.model.VideoOb;

import java.util.Locale;

/**
 * How long a picture stays on screen (EditPreviewActivity, request 11). In: "video_info_key", the
 * picture's VideoOb. The duration is chosen from MIN_DURATION to MAX_DURATION ms in 100 ms steps.
 * OK returns "extra_media_objects_ext_applytoall": the duration in ms when it is to be applied to
 * every picture, else 0 together with "extra_media_objects", the picture's VideoOb with its media
 * and all its ranges set to 0..duration.
 */
public class ImageDurationActivity extends BaseActivity {
    /**
     * With these values the bar has (10000 - 500) / 100 = 95 steps.
     */
    static final int MIN_DURATION = 500, MAX_DURATION = 10000, STEP = 100;

    private VideoOb videoOb;
    private SeekBar seekBar;
    private TextView durationText;
    private CheckBox applyToAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getString(R.string.image_duration_title);
        setContentView(R.layout.activity_image_duration);
        videoOb = getIntent().getParcelableExtra("video_info_key");
        // Rejects a missing VideoOb and any media that is not a picture.
        if (videoOb == null || !(videoOb.media instanceof ImageObject)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        durationText = (TextView) findViewById(R.id.tvImageDuration);
        applyToAll = (CheckBox) findViewById(R.id.cbDurationApplyToAll);
        seekBar = (SeekBar) findViewById(R.id.sbImageDuration);
        seekBar.setMax((MAX_DURATION - MIN_DURATION) / STEP);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showDuration();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        int current = videoOb.media.getClipDuration();
        // Out-of-range lengths are clamped, so a 15000 ms picture starts at 10000.
        int clamped = Math.max(MIN_DURATION, Math.min(MAX_DURATION, current));
        // Rounds to the nearest step, for example 1234 ms gives (734 + 50) / 100 = 7, so the bar
        // shows 1200 ms.
        seekBar.setProgress((clamped - MIN_DURATION + STEP / 2) / STEP);
        showDuration();
        findViewById(R.id.btnDurationCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnDurationSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    int getDuration() {
        // Progress 0 gives 500 ms and progress 95 gives 10000 ms.
        return MIN_DURATION + seekBar.getProgress() * STEP;
    }

    private void showDuration() {
        // Locale.US always prints a dot, for example 1200 ms shows as "1.2s".
        durationText.setText(String.format(Locale.US, "%.1fs", getDuration() / 1000f));
    }

    private void finishWithResult() {
        int duration = getDuration();
        Intent data = new Intent();
        if (applyToAll.isChecked()) {
            // Only the duration is returned; the picture's VideoOb is not changed or sent back.
            data.putExtra("extra_media_objects_ext_applytoall", duration);
        } else {
            ImageObject media = (ImageObject) videoOb.media;
            // The total duration is set before the clip range so the range 0..duration fits within
            // it.
            media.setTotalDuration(duration);
            media.setClipRange(0, duration);
            VideoOb result = new VideoOb(videoOb);
            result.media = media;
            // Trim, source and timeline ranges all become the clip range, so they start at 0 and
            // end at the duration.
            result.trimStart = result.sourceStart = result.timelineStart = media.getClipStart();
            result.trimEnd = result.sourceEnd = result.timelineEnd = media.getClipEnd();
            // Scaled times are the trim times multiplied by the VideoOb's speed, for example 3000
            // ms at speed 0.5 gives 1500.
            result.scaledStart = (int) (result.trimStart * result.getSpeed());
            result.scaledEnd = (int) (result.trimEnd * result.getSpeed());
            data.putExtra("extra_media_objects_ext_applytoall", 0);
            data.putExtra("extra_media_objects", result);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Set before super, because super finishes the activity; the cancel button also comes
        // here.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}

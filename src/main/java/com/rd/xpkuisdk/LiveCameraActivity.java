/*
 * Drives a camera screen through the static RecorderManager calls. onCreate wires the views and
 * listeners and checks camera and microphone permission, then prepareCamera hands the preview
 * container and recorderListener to the recorder, whose onPrepared makes recording possible.
 * Recording is a handshake: startRecording sets starting and asks the recorder, and
 * onRecordStarted and onRecordStopped update the state once the recorder reports back. The flags
 * recording, starting, stopWhenStarted and exiting are shared by the button handlers and the
 * recorder callbacks, so a release that comes before the start, or a back press, neither loses the
 * stop nor leaves the file as a result. A single handler carries the countdown ticks,
 * blinkRunnable and posted UI work, and onDestroy empties it.
 */
package com.rd.xpkuisdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.recorder.IRecorderListener;
import com.rd.recorder.RecorderManager;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.ui.GlTouchView;
import com.rd.xpkuisdk.ui.HorizontalListViewCamera;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.CommonUtils;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.ExportingFlag;
import com.rd.xpkuisdk.util.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera recorder screen, over com.rd.recorder.RecorderManager: a preview in a 9:16
 * ("portrait") or square ("landscape") frame, recording a clip while the record button is held
 * (or from a 5 s countdown until the button is touched again), or, in photo mode, a picture when
 * the button is released. Beautify, colour effects, flash and camera switch act on the camera.
 * <p>
 * The result (RESULT_OK) carries the new clip as a VideoObject, or the picture as an ImageObject,
 * under {@link #EXTRA_MEDIA} ("edit_camera_media", what EditPreviewActivity's REQUEST_CAMERA
 * reads); back, the gallery button or a refused camera end it with RESULT_CANCELED.
 */
public class LiveCameraActivity extends BaseActivity {

    /** Result: the recorded clip (VideoObject) or the picture (ImageObject). */
    public static final String EXTRA_MEDIA = "edit_camera_media";

    /** The longest clip, in ms. */
    private static final int MAX_RECORD_TIME = 5 * 60 * 1000;
    /**
     * Request code for the camera and microphone request in onCreate; onRequestPermissionsResult
     * acts only on this code.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * The portrait and landscape layouts have matching controls, and the code always updates both
     * of a pair together, so either layout is correct whichever one is shown.
     */
    View topBar;
    View portraitLayout;
    View landscapeLayout;
    View portraitRecordButton, landscapeRecordButton;
    View portraitCameraButton, landscapeCameraButton, landscapeSwitchButton;
    TextView portraitLabel;
    TextView landscapeLabel;
    View portraitEffectButton, landscapeEffectButton;
    View portraitIndicator, landscapeIndicator;
    View effectPanel;
    private View menuPanel;
    private View timerPanel;
    private View flashButton;
    private View beautifyButton;
    private PreviewFrameLayout previewFrame;
    private RelativeLayout cameraContainer;
    private HorizontalListViewCamera effectList;

    /**
     * Set by onRecordStarted and cleared by onRecordStopped, so it is true only between the
     * recorder's begin and the screen's handling of the end.
     */
    boolean recording;
    boolean beautifyEnabled;
    boolean photoMode;
    /**
     * Set by a back press during a recording, so onRecordStopped deletes the clip instead of
     * returning it, and so further back presses post nothing more.
     */
    boolean exiting;
    /**
     * Milliseconds recorded so far, as the recorder reports them; it is reset to 0 by
     * startRecording and compared with maxRecordTime.
     */
    int recordTime;
    int maxRecordTime = MAX_RECORD_TIME;
    /** How the running recording was started: 1 by holding the record button, 2 by the countdown. */
    int startMode;

    /**
     * Created while the activity is constructed, so it posts to the main thread; every delayed or
     * posted runnable of the screen goes through it, which lets onDestroy cancel them all at once.
     */
    Handler handler = new Handler();
    Runnable blinkRunnable;
    GestureDetector gestureDetector;
    EffectAdapter effectAdapter;
    Countdown countdown;

    /**
     * Becomes true only when onPrepared reports code 1; until then startRecording refuses to run.
     */
    private boolean cameraReady;
    /** A start was asked for and its outcome has not come yet. */
    private boolean starting;
    /** The record button was released before the started recording began. */
    private boolean stopWhenStarted;
    /**
     * The output file of the current recording, made fresh by each startRecording; deleteRecording
     * clears it, so a second delete does nothing.
     */
    private String recordPath;

    /**
     * Counts down one step per second. With a start value of 5, the tick after 1 s shows 4, then
     * 3, 2 and 1, and the tick at 5 s finds left 0, hides the number and starts the recording.
     */
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            int left = countdown.getValue() - 1;
            if (left > 0) {
                countdown.setValue(left);
                handler.postDelayed(this, 1000);
            } else {
                countdown.setValue(-1);
                // The start is skipped if a recording is already running, photo mode is on or the
                // time limit was already reached.
                if (!recording && !photoMode && recordTime < maxRecordTime) {
                    startMode = 2;
                    startRecording();
                }
            }
        }
    };

    private final IRecorderListener recorderListener = new IRecorderListener() {
        @Override
        public void onPermissionFailed(int code, String message) {
            AlertDialog dialog = DialogUtils.createDialog(LiveCameraActivity.this, null,
                    getString(R.string.livecamera_permission_failed), getString(android.R.string.ok),
                    new LiveCameraActivity$12(LiveCameraActivity.this), null, null, false, null);
            dialog.show();
        }

        @Override
        public void onCamera(int code, String message) {
            handler.post(new LiveCameraActivity$10(LiveCameraActivity.this));
        }

        @Override
        public void onPrepared(int code, String message) {
            // Only code 1 counts as prepared; other codes leave cameraReady false, so the record
            // button stays without effect.
            if (code == 1) {
                cameraReady = true;
                runOnUiThread(new LiveCameraActivity$4(LiveCameraActivity.this, Boolean.valueOf(recording)));
            }
        }

        @Override
        public void onReconnection(int code, String message) {
        }

        @Override
        public void onRecordBegin(int code, String message) {
            // starting is cleared before the outcome is handled, so stopRecording can act on the
            // recording from now on.
            starting = false;
            // A positive code means the recording began; zero or negative is treated exactly like
            // a failure report.
            if (code > 0) {
                runOnUiThread(new LiveCameraActivity$2(LiveCameraActivity.this));
            } else {
                onRecordFailed(code, message);
            }
        }

        @Override
        public void onRecordEnd(int code, String message) {
            runOnUiThread(new LiveCameraActivity$3(LiveCameraActivity.this));
        }

        @Override
        public void onGetRecordStatus(int code, int currentTimes, int recordDuration) {
            // Progress is ignored unless the recording is marked as running. At 300000 ms (5 × 60
            // × 1000) or more the recording is stopped, which ends the screen with the clip.
            if (recording) {
                recordTime = currentTimes;
                updateTimers();
                if (recordTime >= maxRecordTime) {
                    stopRecording(true);
                }
            }
        }

        @Override
        public void onScreenShot(int code, String message) {
            // Code 1 in photo mode means the message is the picture's path, which becomes the
            // result; a failed shot in photo mode only shows a message, and shots outside photo
            // mode are ignored.
            if (code == 1 && photoMode) {
                finishWithMedia(MediaObjectFactory.getImageObject(message), R.string.livecamera_screenshot_failed);
            } else if (photoMode) {
                CommonUtils.showToast(LiveCameraActivity.this, R.string.livecamera_screenshot_failed);
            }
        }

        @Override
        public void onRecordFailed(int code, String message) {
            // Resets every start and stop flag and deletes the partial file, so the next start
            // begins from a clean state; the reason, when given, is appended to the message after
            // a colon.
            starting = false;
            stopWhenStarted = false;
            deleteRecording();
            CommonUtils.showToast(LiveCameraActivity.this, getString(R.string.livecamera_record_failed)
                    + (message == null ? "" : ": " + message));
            handler.removeCallbacks(blinkRunnable);
            ExportingFlag.setExporting(false);
            runOnUiThread(new LiveCameraActivity$4(LiveCameraActivity.this, Boolean.FALSE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "LiveCameraActivity";
        setContentView(R.layout.activity_live_camera);

        topBar = findViewById(R.id.llCameraTopBar);
        menuPanel = findViewById(R.id.llCameraMenu);
        timerPanel = findViewById(R.id.llCameraTimer);
        portraitLayout = findViewById(R.id.rlCameraPortrait);
        landscapeLayout = findViewById(R.id.rlCameraLandscape);
        portraitRecordButton = findViewById(R.id.btnPortraitRecord);
        landscapeRecordButton = findViewById(R.id.btnLandscapeRecord);
        portraitCameraButton = findViewById(R.id.btnPortraitCamera);
        landscapeCameraButton = findViewById(R.id.btnLandscapeCamera);
        landscapeSwitchButton = findViewById(R.id.btnLandscapeSwitch);
        portraitLabel = (TextView) findViewById(R.id.tvPortraitLabel);
        landscapeLabel = (TextView) findViewById(R.id.tvLandscapeLabel);
        portraitEffectButton = findViewById(R.id.btnPortraitEffect);
        landscapeEffectButton = findViewById(R.id.btnLandscapeEffect);
        portraitIndicator = findViewById(R.id.vPortraitIndicator);
        landscapeIndicator = findViewById(R.id.vLandscapeIndicator);
        effectPanel = findViewById(R.id.llCameraEffectPanel);
        flashButton = findViewById(R.id.btnCameraFlash);
        beautifyButton = findViewById(R.id.btnCameraBeautify);
        previewFrame = (PreviewFrameLayout) findViewById(R.id.previewFrame);
        cameraContainer = (RelativeLayout) findViewById(R.id.rlCameraPreview);
        effectList = (HorizontalListViewCamera) findViewById(R.id.hlvCameraEffects);
        // Countdown starts at -1, so the number is hidden until a timed start is set.
        countdown = new Countdown((TextView) findViewById(R.id.tvCountdown));

        blinkRunnable = new LiveCameraActivity$11(this);
        gestureDetector = new GestureDetector(this, new LiveCameraActivity$27(this));
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new LiveCameraActivity$1(this));

        GlTouchView touchView = (GlTouchView) findViewById(R.id.glTouchView);
        touchView.setOnTouchListener(new LiveCameraActivity$28(this));
        touchView.setTouchCallback(new GlTouchView.TouchCallback() {
            @Override
            public void onTap(MotionEvent ev) {
                // a double tap (or a system bar change) hides the top bar; a tap brings it back
                topBar.setVisibility(View.VISIBLE);
                RecorderManager.cameraFocus((int) ev.getX(), (int) ev.getY());
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
            }
        });

        findViewById(R.id.btnCameraBack).setOnClickListener(new LiveCameraActivity$31(this));
        flashButton.setOnClickListener(new LiveCameraActivity$15(this));
        findViewById(R.id.btnCameraSwitch).setOnClickListener(new LiveCameraActivity$50(this));
        findViewById(R.id.btnCameraMenu).setOnClickListener(new LiveCameraActivity$18(this));
        beautifyButton.setOnClickListener(new LiveCameraActivity$29(this));
        findViewById(R.id.btnCameraTimer).setOnClickListener(new LiveCameraActivity$32(this));
        findViewById(R.id.btnCameraLayout).setOnClickListener(new LiveCameraActivity$14(this));
        findViewById(R.id.btnCameraCountdown).setOnClickListener(new LiveCameraActivity$30(this));

        findViewById(R.id.btnPortraitGallery).setOnClickListener(new LiveCameraActivity$16(this));
        portraitEffectButton.setOnClickListener(new LiveCameraActivity$22(this));
        portraitRecordButton.setOnTouchListener(new LiveCameraActivity$13(this));
        portraitCameraButton.setOnClickListener(new LiveCameraActivity$19(this));

        findViewById(R.id.btnLandscapeGallery).setOnClickListener(new LiveCameraActivity$39(this));
        landscapeEffectButton.setOnClickListener(new LiveCameraActivity$22(this));
        landscapeRecordButton.setOnTouchListener(new LiveCameraActivity$37(this));
        landscapeSwitchButton.setOnClickListener(new LiveCameraActivity$38(this));
        landscapeCameraButton.setOnClickListener(new LiveCameraActivity$40(this));

        effectPanel.setOnClickListener(new LiveCameraActivity$20(this));
        findViewById(R.id.btnEffectReset).setOnClickListener(new LiveCameraActivity$25(this));
        findViewById(R.id.btnEffectClose).setOnClickListener(new LiveCameraActivity$21(this));
        effectAdapter = new EffectAdapter();
        effectList.setOnItemListener(new LiveCameraActivity$5(this));

        // The initial UI is drawn before the camera opens: beautify state, idle record controls
        // and the preview shape for the visible layout.
        refreshBeautifyUi();
        refreshRecordUi();
        updatePreview();
        // With both permissions held the camera opens at once; from API 23 they are asked for at
        // run time and the camera opens in onRequestPermissionsResult; below 23 they are granted
        // at install, so the camera opens directly.
        if (hasPermissions()) {
            prepareCamera();
        } else if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    REQUEST_PERMISSIONS);
        } else {
            prepareCamera();
        }
    }

    private boolean hasPermissions() {
        // Both the camera and the microphone must be granted; one alone counts as missing.
        return checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The recorder checks the permissions itself: when they were refused it tells
     * onPermissionFailed, and the screen ends after its message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            prepareCamera();
        }
    }

    private void prepareCamera() {
        RecorderManager.onPrepare(cameraContainer, recorderListener);
    }

    @Override
    protected void onDestroy() {
        // Removing every callback stops a pending countdown tick from starting a recording after
        // the screen is gone.
        handler.removeCallbacksAndMessages(null);
        // A recording that is running, or only asked for, is stopped before the recorder is
        // released by onExit.
        if (recording || starting) {
            RecorderManager.stopRecord();
        }
        RecorderManager.onExit(this);
        ExportingFlag.setExporting(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open effect panel takes the back press and is closed first; only the next press
        // reaches the recording check.
        if (effectPanel.getVisibility() == View.VISIBLE) {
            effectPanel.setVisibility(View.GONE);
            return;
        }
        if (recording || starting) {
            // the clip is dropped: the recording stops and the screen ends without a result
            if (!exiting) {
                exiting = true;
                handler.post(new LiveCameraActivity$45(this));
            }
            return;
        }
        super.onBackPressed();
    }

    // ---- recording ----

    void startRecording() {
        // Ignored while a recording runs or is being started, before the camera is prepared, and
        // in photo mode, so a repeated touch cannot start a second recording.
        if (recording || starting || !cameraReady || photoMode) {
            return;
        }
        // A manual start cancels a pending timed start, so the countdown cannot try to start again
        // later.
        handler.removeCallbacks(countdownTick);
        countdown.setValue(-1);
        starting = true;
        stopWhenStarted = false;
        recordTime = 0;
        recordPath = AppPaths.createFilePath(AppPaths.getOutputDir(), "VIDEO", "mp4");
        // The record buttons stay disabled until the recorder answers, so no second start or stop
        // can come in while the start is pending.
        portraitRecordButton.setEnabled(false);
        landscapeRecordButton.setEnabled(false);
        RecorderManager.startRecord(recordPath);
    }

    /**
     * @param timeUp the recording reached maxRecordTime
     */
    void stopRecording(boolean timeUp) {
        // A stop asked for before the recorder has begun is remembered, and onRecordStarted
        // carries it out; without this the release of a short press would be lost and the
        // recording would run on.
        if (starting) {
            stopWhenStarted = true;
            return;
        }
        if (!recording) {
            return;
        }
        // The buttons are disabled again until onRecordStopped, so only one stop reaches the
        // recorder.
        portraitRecordButton.setEnabled(false);
        landscapeRecordButton.setEnabled(false);
        RecorderManager.stopRecord();
    }

    void onRecordStarted() {
        recording = true;
        ExportingFlag.setExporting(true);
        handler.removeCallbacks(blinkRunnable);
        handler.post(blinkRunnable);
        handler.post(new LiveCameraActivity$23(this));
        // Carries out a stop that was asked for while starting; starting is already false and
        // recording true here, so stopRecording now reaches the recorder.
        if (stopWhenStarted) {
            stopWhenStarted = false;
            stopRecording(false);
        }
    }

    /**
     * The recording ended: its clip is the screen's result, unless the screen is being left.
     */
    void onRecordStopped() {
        recording = false;
        ExportingFlag.setExporting(false);
        handler.removeCallbacks(blinkRunnable);
        portraitIndicator.setVisibility(View.GONE);
        landscapeIndicator.setVisibility(View.GONE);
        refreshRecordUi();
        // When the screen is being left, whether by back press or because it is finishing, the
        // file is deleted and no result is set.
        if (exiting || isFinishing()) {
            deleteRecording();
            return;
        }
        // If the file does not turn into a VideoObject, a failure message is shown and the screen
        // stays open.
        finishWithMedia(MediaObjectFactory.getVideoObject(recordPath), R.string.livecamera_record_failed);
    }

    private void finishWithMedia(MediaObject media, int failedText) {
        // A null media object, the case where the file is not of the expected kind, shows the
        // given message instead of ending the screen.
        if (media == null) {
            CommonUtils.showToast(this, failedText);
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_MEDIA, media);
        setResult(RESULT_OK, data);
        finish();
    }

    private void deleteRecording() {
        if (recordPath != null) {
            new File(recordPath).delete();
            recordPath = null;
        }
    }

    // ---- views ----

    private boolean isPortrait() {
        // The layout mode is not kept in a field; whichever layout is visible is the mode.
        return portraitLayout.getVisibility() == View.VISIBLE;
    }

    void refreshRecordUi() {
        int background = recording ? R.drawable.btn_shutter_stop_record : R.drawable.btn_record_n;
        portraitRecordButton.setBackgroundResource(background);
        landscapeRecordButton.setBackgroundResource(background);
        // Photo and layout-switch buttons work only when no recording runs or is pending.
        boolean idle = !recording && !starting;
        portraitCameraButton.setEnabled(idle);
        landscapeCameraButton.setEnabled(idle);
        landscapeSwitchButton.setEnabled(idle);
        portraitLabel.setVisibility(recording ? View.VISIBLE : View.GONE);
        landscapeLabel.setVisibility(recording ? View.VISIBLE : View.GONE);
        // Opening a recording hides the menu and the timer panel, so their options cannot change
        // during it.
        if (recording) {
            menuPanel.setVisibility(View.GONE);
            timerPanel.setVisibility(View.GONE);
        }
        updateTimers();
    }

    void updateTimers() {
        String text = TimeFormatter.formatTime(recordTime);
        portraitLabel.setText(text);
        landscapeLabel.setText(text);
    }

    /**
     * The colour effects the open camera offers, in the effect strip.
     */
    void updateEffects() {
        List<String> effects = RecorderManager.getSupportedColorEffects();
        effectAdapter.setEffects(effects);
        effectList.setAdapter(effectAdapter);
        // Fewer than two effects (none or a single one) leave nothing to choose, so the panel is
        // closed.
        boolean any = effects != null && effects.size() > 1;
        if (!any) {
            effectPanel.setVisibility(View.GONE);
        }
    }

    void resetColorEffect() {
        RecorderManager.setColorEffect("none");
        int none = effectAdapter.indexOf("none");
        // The strip is moved to "none" only if the camera offers it and CommonUtils.isFlagSet() is
        // false; the effect itself is always reset.
        if (none >= 0 && !CommonUtils.isFlagSet()) {
            effectList.select(none, false);
        }
    }

    /**
     * The preview frame's shape follows the layout: 9:16 or square.
     */
    void updatePreview() {
        // 9 / 16.0 is 0.5625; the .0 keeps the division in floating point, since 9 / 16 as
        // integers would give 0.
        previewFrame.setAspectRatio(isPortrait() ? 9 / 16.0 : 1.0);
        RecorderManager.onOrientationChanged();
    }

    void toggleLayout() {
        // The layout cannot change while a recording runs or is pending, because the preview shape
        // would change under the clip.
        if (recording || starting) {
            return;
        }
        boolean portrait = isPortrait();
        portraitLayout.setVisibility(portrait ? View.GONE : View.VISIBLE);
        landscapeLayout.setVisibility(portrait ? View.VISIBLE : View.GONE);
        handler.post(new LiveCameraActivity$10(this));
        handler.post(new LiveCameraActivity$23(this));
    }

    void toggleFlash() {
        // The button reads the mode back from the recorder after setting it, so it shows what the
        // recorder reports.
        RecorderManager.setFlashMode(!RecorderManager.getFlashMode());
        flashButton.setSelected(RecorderManager.getFlashMode());
    }

    /**
     * Back to the media picker the camera was opened from.
     */
    void openGallery() {
        if (recording || starting) {
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    void toggleMenu() {
        menuPanel.setVisibility(menuPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // Closing the menu also closes the timer panel.
        if (menuPanel.getVisibility() != View.VISIBLE) {
            timerPanel.setVisibility(View.GONE);
        }
    }

    void switchCamera() {
        if (recording || starting) {
            return;
        }
        // Only a switch the recorder reports as done clears the flash button and rebuilds the
        // effect list for the camera now open.
        if (RecorderManager.switchCamera()) {
            flashButton.setSelected(false);
            updateEffects();
        }
    }

    void toggleEffectPanel() {
        if (effectPanel.getVisibility() == View.VISIBLE) {
            effectPanel.setVisibility(View.GONE);
            return;
        }
        updateEffects();
        // The panel opens only when the rebuilt list has at least two effects.
        if (effectAdapter.getCount() > 1) {
            effectPanel.setVisibility(View.VISIBLE);
        }
    }

    void refreshBeautifyUi() {
        beautifyEnabled = RecorderManager.isBeautifyEnabled();
        beautifyButton.setSelected(beautifyEnabled);
    }

    /**
     * Recording starts after the given seconds (shown counting down).
     */
    void startCountdown(int seconds) {
        if (recording || starting || photoMode) {
            return;
        }
        // An earlier timed start is cancelled, so starting a new countdown replaces it; the first
        // tick comes after one second, while the full number is shown.
        handler.removeCallbacks(countdownTick);
        timerPanel.setVisibility(View.GONE);
        countdown.setValue(seconds);
        handler.postDelayed(countdownTick, 1000);
    }

    void toggleTimer() {
        timerPanel.setVisibility(timerPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    // ---- helpers ----

    /**
     * The colour effects of the strip, by the camera's names.
     */
    class EffectAdapter extends BaseAdapter {
        /**
         * Kept as the adapter's own list, filled by setEffects, so later changes to the list the
         * recorder returned do not reach the strip.
         */
        private final List<String> effects = new ArrayList<String>();

        void setEffects(List<String> list) {
            effects.clear();
            // A null list from the recorder leaves the strip empty.
            if (list != null) {
                effects.addAll(list);
            }
            notifyDataSetChanged();
        }

        int indexOf(String effect) {
            return effects.indexOf(effect);
        }

        @Override
        public int getCount() {
            return effects.size();
        }

        @Override
        public String getItem(int position) {
            return effects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it is a TextView; otherwise a new one is made.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            // 12 dp turned into pixels, for example 24 px at a density of 2.0.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            // 0xffffffff is opaque white in ARGB.
            view.setTextColor(0xffffffff);
            view.setText(getItem(position));
            return view;
        }
    }

    /**
     * The seconds left before a timed start, shown over the preview; -1 when none runs.
     */
    static class Countdown {
        private final TextView view;
        private int value = -1;

        Countdown(TextView view) {
            this.view = view;
        }

        int getValue() {
            return value;
        }

        void setValue(int value) {
            this.value = value;
            // Zero or a negative value hides the number; -1 marks that no countdown runs.
            if (value > 0) {
                view.setText(String.valueOf(value));
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Applies a new recording state to the controls of whichever layout is visible. It stores the
 * given Boolean in activity.recording, disables camera-related buttons while recording, swaps the
 * record button's icon, re-enables that button and decides whether the effect button may be used.
 * Then it refreshes the record UI, effects and timers, in that order.
 */
package com.rd.xpkuisdk;

import com.rd.recorder.RecorderManager;

class LiveCameraActivity$4 implements java.lang.Runnable {

    final com.rd.xpkuisdk.LiveCameraActivity activity;
    /**
     * This value must be non-null, because it is negated below and unboxed there.
     */
    final java.lang.Boolean value;

    LiveCameraActivity$4(com.rd.xpkuisdk.LiveCameraActivity livecameraactivity, java.lang.Boolean bool) {
        this.activity = livecameraactivity;
        this.value = bool;
    }

    @Override
    public void run() {
        // z starts true and is cleared only when the effect button must be disabled. Only one
        // branch runs, so it changes at most once.
        boolean z = true;
        this.activity.recording = this.value;
        // Portrait visibility 0 (VISIBLE) chooses which set of controls is updated.
        if (this.activity.portraitLayout.getVisibility() == 0) {
            this.activity.portraitCameraButton.setEnabled(!this.activity.recording);
            if (this.activity.recording) {
                // The label is shown when recording starts. This branch never hides it.
                this.activity.portraitLabel.setVisibility(0);
                // While recording, the button shows the stop icon; when not recording, it shows
                // the idle record icon.
                this.activity.portraitRecordButton.setBackgroundResource(R.drawable.btn_shutter_stop_record);
            } else {
                this.activity.portraitRecordButton.setBackgroundResource(R.drawable.btn_record_n);
            }
            // The record button is enabled in both states, so it can be used to stop as well as to
            // start.
            this.activity.portraitRecordButton.setEnabled(true);
            if (this.activity.recording) {
                java.util.List<java.lang.String> effects = RecorderManager.getSupportedColorEffects();
                com.rd.xpkuisdk.LiveCameraActivity livecameraactivity = this.activity;
                // The effect button stays usable only with beautifyEnabled set and at least two
                // supported effects. E.g. a null list or a list of one disables it.
                if (!this.activity.beautifyEnabled || effects == null || effects.size() < 2) {
                    z = false;
                }
                livecameraactivity.portraitEffectButton.setEnabled(z);
                // When the effect button ends up disabled, any applied color effect is cleared
                // through resetColorEffect.
                if (!this.activity.portraitEffectButton.isEnabled()) {
                    this.activity.resetColorEffect();
                }
            } else {
                this.activity.portraitEffectButton.setEnabled(true);
            }
        } else {
            // Landscape disables both its camera and switch buttons while recording, whereas
            // portrait disables only its camera button.
            this.activity.landscapeCameraButton.setEnabled(!this.activity.recording);
            this.activity.landscapeSwitchButton.setEnabled(!this.activity.recording);
            if (this.activity.recording) {
                this.activity.landscapeRecordButton.setBackgroundResource(R.drawable.btn_shutter_stop_record);
                this.activity.landscapeLabel.setVisibility(0);
            } else {
                this.activity.landscapeRecordButton.setBackgroundResource(R.drawable.btn_record_n);
            }
            this.activity.landscapeRecordButton.setEnabled(true);
            if (this.activity.recording) {
                java.util.List<java.lang.String> effects2 = RecorderManager.getSupportedColorEffects();
                com.rd.xpkuisdk.LiveCameraActivity livecameraactivity2 = this.activity;
                if (!this.activity.beautifyEnabled || effects2 == null || effects2.size() < 2) {
                    z = false;
                }
                livecameraactivity2.landscapeEffectButton.setEnabled(z);
                if (!this.activity.landscapeEffectButton.isEnabled()) {
                    this.activity.resetColorEffect();
                }
            } else {
                this.activity.landscapeEffectButton.setEnabled(true);
            }
        }
        // These refreshes run after either branch, in this fixed order.
        this.activity.refreshRecordUi();
        this.activity.updateEffects();
        this.activity.updateTimers();
    }
}

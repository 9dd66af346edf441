/*
 * Plays a sticker animation through a FlashPlayer, driven by a tick loop on the looper of the
 * constructing thread. start posts message 6000 to FrameHandler, which advances the player and
 * schedules TickRunnable after one frame duration; TickRunnable posts 6000 again, so the loop
 * repeats until stop removes both. draw paints only while running is true.
 */
package com.rd.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;

public class FaceRenderer {
/*
动画播放器
 */
FlashPlayer flashPlayer;

/**
 * 是否正在播放
 */
private boolean running = false;

private final int intervalMs = 6000;

Handler handler;
Runnable tickRunnable;
public FaceRenderer(Context context) {
	super();
	handler = new FrameHandler(FaceRenderer.this);
	tickRunnable = new TickRunnable(FaceRenderer.this);
	flashPlayer = new FlashPlayer(context);
}

/**
 * 加载动画资源
 *
 * @param stickerId 动画id
 */
public void load(String stickerId) {
	// Cleared before loading so draw stops painting the old animation; an invalid path leaves it
	// stopped.
	running = false;
	flashPlayer.setPath(stickerId);
	if (flashPlayer.isValid()) {
		start();
	}
}

public boolean isReady() {
	return flashPlayer.isValid();
}

public boolean isRunning() {
	return running;
}

public void start() {
	running = true;
	// Clearing any pending tick and message first keeps repeated start calls from running two
	// loops at once.
	handler.removeCallbacks(tickRunnable);
	handler.removeMessages(6000);
	handler.sendEmptyMessage(6000);
}

public void stop() {
	if (running)
		running = false;
	handler.removeCallbacks(tickRunnable);
	handler.removeMessages(6000);
}

public void draw(Canvas canvas, int surfaceWidth, int surfaceHeight, int viewWidth, int viewHeight, int displayOrientation, int[] flip, int[] crop, int[] box, RectF landmark) {
	if (running)
		flashPlayer.draw(canvas, surfaceWidth, surfaceHeight, viewWidth, viewHeight, displayOrientation, flip, crop, box, landmark);
}
}

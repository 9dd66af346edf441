/*
 * A static timer: reset stamps the current time, and checkTimeout returns 1 and calls
 * onSegmentActive until timeoutMs (default 30000) has passed, after which it returns 0 and calls
 * onSegmentExpired.
 */
package com.rd.recorder;

class SegmentTimer {


	private static long startTime = 0;
	private static int timeoutMs = 30000;
	static void  reset(){

		startTime = System.currentTimeMillis();
	}

	static int getTimeoutMs() {
		return timeoutMs;
	}

	static int checkTimeout(){
		long time = System.currentTimeMillis();

		if (time - startTime < timeoutMs) {
			RecorderManager.onSegmentActive();
			return 1;
		}
		RecorderManager.onSegmentExpired();
		return 0;
	}

	static void setTimeoutMs(int value) {
		timeoutMs=value;
	}

}

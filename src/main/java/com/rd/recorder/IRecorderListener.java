/*
 * Callback contract for recorder events: each event reports a code with a message, while
 * onGetRecordStatus reports current time and duration as ints.
 */
package com.rd.recorder;

/*
 * Notify camera callback.
 */

public interface IRecorderListener {

	public void onPermissionFailed(int code, String message);

	public void onCamera(int code, String message);

	public void onPrepared(int code, String message);

	public void onReconnection(int code, String message);

	public void onRecordBegin(int code, String message);

	public void onRecordEnd(int code, String message);

	public void onGetRecordStatus(int code, int currentTimes, int recordDuration);

	public void onScreenShot(int code, String message);

	public void onRecordFailed(int code, String message);
}

/*
 * Delivers the stages of an HTTP request (start, success, failure, finish) to callbacks that
 * subclasses override. Each send method wraps its payload in a Message whose what field is one of
 * the four constants. handleMessage unpacks that payload and calls the matching on method. When a
 * Looper is given, messages are queued to that looper's thread; otherwise they are handled at once
 * on the thread that sent them.
 */
package com.rd.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AsyncHttpResponseHandler {
	
	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;
	protected static final int START_MESSAGE = 2;
	protected static final int FINISH_MESSAGE = 3;

	/**
	 * Null when no looper was given; sendMessage and obtainMessage both check this to choose
	 * between queued and direct delivery.
	 */
	private Handler messageHandler;

	/**
	 * Creates a new AsyncHttpResponseHandler
	 */
	public AsyncHttpResponseHandler(Looper looper) {
		// Set up a handler to post events back to the looper's thread if
		// one is given
		if (looper != null) {
			messageHandler = new Handler(looper) {
				@Override
				public void handleMessage(Message msg) {
					AsyncHttpResponseHandler.this.handleMessage(msg);
				}
			};
		}
	}

	// Public methods to override to handle responses.
	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(String content) {
	}

	/**
	 * Chains to the one-argument form and drops the status code, so a subclass that overrides only
	 * onSuccess(String) still receives successes.
	 */
	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	// Posting of messages.
	// Executes in the calling thread.
	protected void sendSuccessMessage(int statusCode, String responseBody) {
		// The payload is an Object[] of {Integer status, String body}; handleMessage relies on
		// this exact order and these types when it casts.
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] { statusCode,
				responseBody }));
	}

	protected void sendFailureMessage(Throwable e, String responseBody) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { e,
				responseBody }));
	}

	protected void sendFailureMessage(Throwable e, byte[] responseBody) {
		// Bytes are turned into text with the platform default charset, so a FAILURE_MESSAGE
		// payload always holds a String or null.
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { e,
				responseBody == null ? null : new String(responseBody) }));
	}

	protected void sendStartMessage() {
		sendMessage(obtainMessage(START_MESSAGE, null));
	}

	protected void sendFinishMessage() {
		sendMessage(obtainMessage(FINISH_MESSAGE, null));
	}

	// Processing of messages before they are passed on to onSuccess or
	// onFailure.
	protected void handleSuccessMessage(int statusCode, String responseBody) {
		this.onSuccess(statusCode, responseBody);
	}

	protected void handleFailureMessage(Throwable e, String responseBody) {
		this.onFailure(e, responseBody);
	}

	// Methods which emulate android's Handler and Message methods

	protected void handleMessage(Message msg) {
		Object[] response;

		// Any other what value is ignored.
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			response = (Object[]) msg.obj;
			handleSuccessMessage(((Integer) response[0]).intValue(),
					(String) response[1]);
			break;

		case FAILURE_MESSAGE:
			response = (Object[]) msg.obj;
			handleFailureMessage((Throwable) response[0], (String) response[1]);
			break;

		case START_MESSAGE:
			onStart();
			break;

		case FINISH_MESSAGE:
			onFinish();
			break;
		}
	}

	protected void sendMessage(Message msg) {
		if (messageHandler != null) {
			messageHandler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	protected Message obtainMessage(int responseMessage, Object response) {
		Message msg = null;

		if (messageHandler != null) {
			msg = this.messageHandler.obtainMessage(responseMessage, response);
		} else {
			msg = new Message();
			msg.what = responseMessage;
			msg.obj = response;
		}

		return msg;
	}
}

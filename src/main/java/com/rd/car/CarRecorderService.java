/*
 * Runs the recorder as an Android service: the start intent's type makes it create one
 * LiveCarRecorder, and a handler message then reports success back through
 * CarRecorderManager.sendRecorderResult. The manager drives the recorder through the
 * IServiceBundler binder built in the constructor, whose methods start, stop, mute and release the
 * recorder and move the service into or out of the foreground. startRecording and releaseRecorder
 * are synchronized, so recorder creation and teardown cannot overlap. The foreground notification
 * and its cancellation share one id derived from ACTION_PREFIX.
 */
package com.rd.car;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.rd.car.utils.FileLog;

/**
 * RecorderService {@link Context#bindService(android.content.Intent,
 * android.content.ServiceConnection, int)} 和
 * {@link com.rd.recorder.RecorderMessageReceiver RecorderMessageReceiver} 之间通信和管理;
 */
public final class CarRecorderService extends Service implements Handler.Callback {

	public static final String PREF_SERVICE_ENABLED = "serviceEnabled";

	public static final String PREF_STARTED = "isStarted";

	/** Tag used for debugging. */
	public static final String TAG = "CarRecorderService";

	/** Action prefix. */
	public static String ACTION_PREFIX = "COM.RD.CAR.RECORDER";

	/** Action that brings the service out of the background state. */
	private static String goForceAction = ACTION_PREFIX + ".GO.FORCE";

	/** Binder returned from {@linkplain #onBind(Intent) onBind}. */
	IServiceBundler.Stub binder;

	/** Recorder tool instances. */
	protected LiveCarRecorder liveRecorder;

	/** Handler for the service messages. */
	Handler handler;

	/**
	 * Starts the recorder service.
	 * 
	 * @param gotoBackContext
	 * @param type Obtain the recorder type, such as a background recording or
	 *        RTSPLiving
	 * @throws RecorderStateException check if the service is registered
	 */
	public static void startService(Context gotoBackContext, int type) throws RecorderStateException {
		// Scans the app's own manifest services for any name containing "CarRecorderService" and
		// fails before starting anything if none is declared.
		try {
			PackageInfo packageInfo = gotoBackContext.getPackageManager().getPackageInfo(
					gotoBackContext.getPackageName(), PackageManager.GET_SERVICES);

			boolean r = false;
			if (packageInfo.services != null && packageInfo.services.length > 0) {
				for (ServiceInfo service : packageInfo.services) {
					if (!TextUtils.isEmpty(service.name))
						if (service.name.indexOf("CarRecorderService") >= 0) {
							r = true;
							break;
						}
				}
			}
			if (!r)
				throw new RecorderStateException("Service not register,check AndroidManifest.xml");

		} catch (PackageManager.NameNotFoundException e1) {
			throw new RecorderStateException(e1.getMessage());
		}

		Intent service = new Intent(gotoBackContext, CarRecorderService.class);
		service.putExtra("recorderSourceType", type);
		gotoBackContext.startService(service);
	}

	/** The method force to return from the background to the UI. */
	public static void goForce(Context gotoBackContext) {
		Intent service = new Intent(gotoBackContext, CarRecorderService.class);
		service.setAction(goForceAction);
		gotoBackContext.startService(service);
	}

	@Override
	public void onDestroy() {
		releaseRecorder();
		stopForeground(true);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent != null && TextUtils.equals(CarRecorderService.goForceAction, intent.getAction())) {

			// Leaves the background only when no recorder exists or it is not recording; an active
			// stream keeps the foreground notification.
			if (liveRecorder == null || !liveRecorder.isRecording()) {
				CarRecorderManager.stopBackgroudStatus();
				cancelNotification();
			}
		} else if (intent != null) {

			try {
				// A missing type extra defaults to 1, which equals RECORDING_TYPE_LIVE, so a bare
				// start intent still creates the live recorder.
				startRecording(intent.getIntExtra("recorderSourceType", 1));
			} catch (Exception e) {
				FileLog.writeLog("CarRecoderService start failed," + e.getMessage());
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	/** create objects. */
	public CarRecorderService() {
		this.binder = new IServiceBundler.Stub() {

			@Override
			public void localStart(int type, int duration, String segmentsGuid) {
			}

			@Override
			public void localStop() {
				stopLocalRecord();
			}

			@Override
			public void recycle() {
				releaseRecorder();
			}

			@Override
			public void gotoFore() {
				cancelNotification();
			}

			@Override
			public void gotoBack() {
				Notification notification = CarRecorderManager.getRecordingNotification();
				if (notification != null) {
					notification.flags = Notification.FLAG_ONGOING_EVENT;
					// Uses the same id that cancelNotification cancels, so gotoFore removes
					// exactly this notification.
					startForeground(ACTION_PREFIX.hashCode(), notification);
				}
			}

			@Override
			public void onConfigChanged() {
			}

			@Override
			public boolean checkInitialized(int type, boolean reset) {
				// The manager passes RECORDER_SOURCE_TYPE_RTSP, which is 1, the same value as
				// RECORDING_TYPE_LIVE, so its calls pass this check; liveStop and startLive
				// compare the same way.
				if (type == CarRecorderManager.RECORDING_TYPE_LIVE && liveRecorder != null) {
					if (reset)
						// 2: RTSP recorder started
						handler.obtainMessage(2).sendToTarget();
					return true;
				}
				return false;
			}

			@Override
			public void liveStart(int type) throws RecorderStateException {
				startLive(type);
			}

			@Override
			public void liveStop(int type) throws RecorderStateException {
				if (type == CarRecorderManager.RECORDING_TYPE_LIVE && liveRecorder != null) {
					// Stopping a recorder that is not streaming throws across the binder rather
					// than being ignored.
					if (!this.isRTSPLiving())
						throw new RecorderStateException("\u672a\u8f6c\u64adRTSP\u6d41!");
					liveRecorder.stop();
				}
			}

			@Override
			public boolean setLiveMute(boolean isMute) {
				if (liveRecorder != null) {
					liveRecorder.setAudioMute(isMute);
				}
				// Reports true even when there is no recorder and nothing was muted.
				return true;
			}

			@Override
			public boolean setLocalMute(boolean isMute) {
				return false;
			}

			@Override
			public boolean isRTSPLiving() {
				return liveRecorder != null && liveRecorder.isRecording();
			}

			@Override
			public void cameraAutoFocus() {
			}

			@Override
			public void screenshot(boolean isAutoStartRecorded, String path, int width, int height, int compress,
					boolean async) {
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default onStartCommand calls onStart, which is where intents are handled;
		// START_STICKY lets the system restart the service with a null intent, which onStart
		// ignores.
		super.onStartCommand(intent, Service.START_FLAG_RETRY, startId);
		return Service.START_STICKY;
	}

	private synchronized void startRecording(int sourceType) {

		// Creates the recorder only once; later start intents do nothing until releaseRecorder
		// nulls it.
		if (sourceType == CarRecorderManager.RECORDING_TYPE_LIVE && this.liveRecorder == null)
			try {
				// The handler binds to the looper of the thread running onStart, so handleMessage
				// runs there after this method returns.
				this.handler = new Handler(this);
				this.liveRecorder = new LiveCarRecorder(this.getApplicationContext(), sourceType, 1, handler);
				// 2: RTSP recorder started
				this.handler.obtainMessage(2).sendToTarget();
			} catch (Exception e) {
				// CarRecorderManager.initilize passes on a NameNotFoundException undeclared.
				e.printStackTrace();
			}
	}

	@Override
	public boolean handleMessage(Message message) {

		boolean r = true;
		switch (message.what) {
		case 2:
			// A null exception marks success, so the manager broadcasts result 1 and, if bound,
			// sets its active binder.
			CarRecorderManager.sendRecorderResult(this, CarRecorderManager.RECORDING_TYPE_LIVE, null);
			break;
		default:
			r = false;
		}
		return r;
	}

	public void startLive(int type) throws RecorderStateException {
		if (type == CarRecorderManager.RECORDING_TYPE_LIVE && liveRecorder != null) {
			if (liveRecorder.isRecording())
				throw new RecorderStateException("\u6b63\u5728\u8f6c\u64adRTSP\u6d41!");
			liveRecorder.start();
		}
	}

	public boolean stopLocalRecord() {
		return true;
	}

	final synchronized void releaseRecorder() {
		if (liveRecorder != null) {
			try {
				// A stop failure is only printed, so release and nulling still happen and a later
				// start can create a fresh recorder.
				liveRecorder.stop();
			} catch (RecorderStateException e) {
				e.printStackTrace();
			}
			liveRecorder.release();
			liveRecorder = null;
		}
	}

	protected void cancelNotification() {
		stopForeground(true);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notification by the shared id after stopForeground, in case it is still
		// posted.
		if (notificationManager != null)
			notificationManager.cancel(ACTION_PREFIX.hashCode());
	}

}

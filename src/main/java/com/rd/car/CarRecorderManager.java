/*
 * Provides a static facade that loads the native recorder libraries, starts and binds
 * CarRecorderService, and forwards live RTSP control, configuration and background or foreground
 * switching to it over the IServiceBundler binder. Two binder handles are kept: boundBundler is
 * set as soon as the service connects, while activeBundler is set only once the service confirms
 * its live recorder exists, through checkInitialized or a success result in sendRecorderResult.
 * Most live controls go through activeBundler and throw RecorderStateException until it is set.
 * The expected order is initilize, then onStartRTSP, then startRTSPLive or stopRTSPLive, and
 * finally onExit to recycle, unbind and stop the service.
 */
package com.rd.car;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.rd.car.modal.CarRecoderConfig;
import com.rd.car.utils.FileLog;
import com.rd.car.utils.PathUtils;
import com.rd.car.utils.Utils;
import com.rd.recorder.RecorderMessageReceiver;

public final class CarRecorderManager {

	public static final String ACTION_RECORDER_MESSAGE = "com.rd.car.RECORDER_MESSAGE";

	private static String tag = "CarRecorderManager";
	private static Notification recordingNotification;

	/**
	 * Set in onServiceConnected as soon as the binder arrives, whether or not the service has a
	 * recorder yet; setLiveMute and onExit use it, and it is cleared only by onExit.
	 */
	static IServiceBundler boundBundler;
	private static boolean initialized = false;
	/**
	 * Non-null only after the service reports a live recorder; start, stop, liveness and
	 * background calls depend on it, so they fail or report false until then.
	 */
	static IServiceBundler activeBundler;

	/**
	 * One shared config object that is changed in place by applyChange and applyLiveChange;
	 * getConfiguration returns this same instance, and startRecorder reads its local path.
	 */
	private static CarRecoderConfig configuration = new CarRecoderConfig();

	public static void setDebugable(boolean debugable) {
		CarRecorderManager.debugable = debugable;
	}

	public static boolean isDebugable() {
		return debugable;
	}

	private static boolean debugable = false;

	/**
	 * The small icon is taken from the host app, and tapping the notification fires the broadcast
	 * from RecorderMessageReceiver.createQueryIntent().
	 */
	private static void buildRecordingNotification(Context context) throws PackageManager.NameNotFoundException {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		String appPackage = info.packageName;
		ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(appPackage, 0);
		// Request code 0 with FLAG_IMMUTABLE, so the broadcast intent cannot be altered by whoever
		// fires the notification.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				RecorderMessageReceiver.createQueryIntent(), PendingIntent.FLAG_IMMUTABLE);

		recordingNotification = new Notification.Builder(context).setContentTitle("\u540e\u53f0\u5f55\u50cf\u4e2d...")
				.setContentText("").setContentIntent(pendingIntent).setSmallIcon(appInfo.icon)
				.setWhen(System.currentTimeMillis()).setTicker("\u540e\u53f0\u5f55\u50cf\u4e2d...").build();
		// Assigning rather than OR-ing replaces every flag the builder set, leaving only
		// FLAG_ONGOING_EVENT so the user cannot swipe the notification away.
		recordingNotification.flags = Notification.FLAG_ONGOING_EVENT;
	}

	/**
	 * jellybean
	 */
	public static void initilize(Context context) {
		// Does nothing below JellyBean or on any call after the first success; the flag is set
		// only after the notification is built, so a failed build lets a later call retry.
		if (Utils.hasJellyBean() && !initialized) {
			loadAllLibrary();
			Utils.initialize(context);
			try {
				buildRecordingNotification(context);
			} catch (PackageManager.NameNotFoundException e) {
				// Rethrows the NameNotFoundException unchecked, so initilize keeps a signature
				// with no checked exception.
				throw sneakyThrow(e);
			}
			initialized = true;
		}
	}

	// 集中所有的配置至配置表，配置逐个定义。
	public static void setConfiguration(CarRecoderConfig config) {
		if (CarRecorderManager.activeBundler != null) {
			try {
				// Checked before applyChange, so while a stream is live the stored configuration
				// stays unchanged and the exception reaches the caller.
				if (CarRecorderManager.isRTSPLiving()) {
					throw new RecorderStateException("Can`t set configuration RTSP living!");
				}
				configuration.applyChange(config);
				CarRecorderManager.activeBundler.onConfigChanged();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else
			configuration.applyChange(config);
	}

	public static void updateLiveConfiguration(CarRecoderConfig config) throws RecorderStateException {
		if (CarRecorderManager.activeBundler != null) {
			try {
				if (CarRecorderManager.activeBundler.isRTSPLiving()) {
					throw new RecorderStateException("Can`t set configuration while living!");
				}
				// Unlike setConfiguration, no onConfigChanged is sent to the service here, and
				// binder failures are wrapped and thrown.
				configuration.applyLiveChange(config);
			} catch (RemoteException e) {
				throw new RecorderStateException(e);
			}
		} else
			configuration.applyLiveChange(config);
	}

	/**
	 * 获取录制通知
	 * 
	 * @return
	 */
	static Notification getRecordingNotification() {
		return recordingNotification;
	}

	/**
	 * 设置录制过程中前台的通知对象
	 * 
	 * @param notification
	 */
	public static void setRecordingNotification(Notification notification) {
		if (notification == null)
			throw new NullPointerException("setRecordingNotification is null!");
		CarRecorderManager.recordingNotification = notification;
	}

	public static final int RECORDER_SOURCE_TYPE_RTSP = 1;

	public static final int RECORDING_TYPE_LIVE = 1;

	public static final int RECORDING_TYPE_LOCAL = 2;

	/**
	 * 开始RTSP 视频录制
	 * 
	 * @throws RecorderStateException
	 *             录制出现异常
	 */
	public static void startRTSPLive() throws RecorderStateException {
		CarRecorderManager.startLive(RECORDER_SOURCE_TYPE_RTSP);
	}

	private static void startLive(int sourceType) throws RecorderStateException {
		// A wrong source type and a missing active binder both end in the same exception with the
		// same message.
		if (sourceType == RECORDER_SOURCE_TYPE_RTSP && CarRecorderManager.activeBundler != null) {
			try {
				CarRecorderManager.activeBundler.liveStart(sourceType);
			} catch (RemoteException e) {
				throw new RecorderStateException(e);
			}
		} else
			throw new RecorderStateException("\u5c1a\u672a\u521d\u59cb\u7ed1\u5b9a!");
	}

	public static void stopRTSPLive() throws RecorderStateException {
		CarRecorderManager.stopLive(RECORDER_SOURCE_TYPE_RTSP);
	}

	private static void stopLive(int sourceType) throws RecorderStateException {
		if (sourceType == RECORDER_SOURCE_TYPE_RTSP && CarRecorderManager.activeBundler != null) {
			try {
				CarRecorderManager.activeBundler.liveStop(sourceType);
			} catch (RemoteException e) {
				throw new RecorderStateException(e);
			}
		} else
			throw new RecorderStateException("\u5c1a\u672a\u521d\u59cb\u7ed1\u5b9a!");
	}
	

	public static void setLiveMute(boolean isMute) throws RecorderStateException {	
		// Uses boundBundler, so muting works as soon as the service is bound, even before
		// activeBundler is set.
		if(CarRecorderManager.boundBundler != null){
			try {
				CarRecorderManager.boundBundler.setLiveMute(isMute);
			} catch (RemoteException e) {
				throw new RecorderStateException(e);
			}
		} else 
			throw new RecorderStateException("\u5c1a\u672a\u521d\u59cb\u7ed1\u5b9a!");
	}

	/**
	 * 进入后台录制状态，根据RTSPLiving 开始后台录制及当前状态
	 * 
	 * @throws RecorderStateException
	 *             录制出现异常
	 */
	public static void startBackgroudStatus(final Context context) {

		// When nothing is streaming the whole method is a no-op, so no foreground notification is
		// shown for an idle recorder.
		if (CarRecorderManager.isRTSPLiving()){
		// If setRecordingNotification was never called and initilize did not build one, a default
		// is built here so gotoBack has something to show.
		if (CarRecorderManager.getRecordingNotification() == null) {
			try {
				buildRecordingNotification(context);
			} catch (PackageManager.NameNotFoundException e) {
				RecorderStateException ex = new RecorderStateException("Recording notification is null and can`t create.");
				ex.initCause(e);
				throw ex;
			}
		}
		try {
			// gotoBack makes the service call startForeground with the notification returned by
			// getRecordingNotification.
			if (CarRecorderManager.activeBundler != null)
				CarRecorderManager.activeBundler.gotoBack();
		} catch (RemoteException e) {
			e.printStackTrace();
			RecorderStateException ex = new RecorderStateException("Can`t  start background status.");
			ex.initCause(e);
			throw ex;
		}
		}
	}

	/**
	 * 结束后台录制状态
	 * 
	 */
	public static void stopBackgroudStatus() {
		if (CarRecorderManager.activeBundler != null)
			try {
				CarRecorderManager.activeBundler.gotoFore();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	}

	public static CarRecoderConfig getConfiguration() {
		return configuration;
	}

	public static void loadAllLibrary() {
		try {
			System.loadLibrary("RecorderKernel");
			System.loadLibrary("LiveCarRecorder");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否正在进行RSTP直播
	 * 
	 * @return
	 */
	public static boolean isRTSPLiving() {
		try {
			// Yields false both when there is no active binder and when the binder call fails, so
			// callers cannot tell "not live" from "unreachable".
			if (CarRecorderManager.activeBundler != null)
				return CarRecorderManager.activeBundler.isRTSPLiving();
		} catch (RemoteException e) {
		}
		return false;
	}

	/**
	 * Shared by bindService in startRecorder and unbindService in onExit; unbinding needs this
	 * same instance.
	 */
	protected static ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service) {
			boundBundler = IServiceBundler.Stub.asInterface(service);
			try {
				if (CarRecorderManager.boundBundler != null) {
					//直播等待操作在此完成
					if (CarRecorderManager.boundBundler.checkInitialized(RECORDING_TYPE_LIVE, true)) {
						CarRecorderManager.activeBundler = CarRecorderManager.boundBundler;
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * 开始RTSP Live
	 * 
	 * @throws RecorderStateException
	 *             录制出现异常
	 */
	public static void onStartRTSP(Context context) throws RecorderStateException {
		CarRecorderManager.startRecorder(context, RECORDING_TYPE_LIVE);
	}

	private static void startRecorder(Context context, int type) throws RecorderStateException {		
		if(Utils.hasJellyBean()){
			// First call: uses the application context so the binding outlives the caller,
			// prepares log paths from the configured local path, then starts and binds the
			// service.
			if(CarRecorderManager.boundBundler == null){
				try	{
					context = context.getApplicationContext();
					PathUtils.initialize(CarRecorderManager.configuration.getLocalPath());
					FileLog.setLogPath(PathUtils.getLogPath());
					CarRecorderService.startService(context, type);
					context.bindService(new Intent(context, CarRecorderService.class), serviceConnection,
							Context.BIND_AUTO_CREATE);
				} catch (final RecorderStateException e) {
					sendRecorderResult(context, type, e);
				}	
			}else{
				// Already bound but not yet active: starting the service again with the type makes
				// it create the live recorder, which later sets activeBundler.
				if (type == RECORDING_TYPE_LIVE && CarRecorderManager.activeBundler == null)	//活动绑定对象为空即未初始化，多次调用
					CarRecorderService.startService(context, type);
			}
			
		}else
			throw new RecorderStateException("\u4e0d\u652f\u6301\u7cfb\u7edf\u7248\u672c\uff0c4.1+");
	}

	/**
	 * Recycle 资源
	 * 
	 * @param context
	 * @throws RecorderStateException
	 */
	public static void onExit(Context context) throws RecorderStateException {		
		if(Utils.hasJellyBean()){	
			context = context.getApplicationContext();
			// If recycle throws, the exception leaves the method before the unbind and stop steps
			// below.
			if(CarRecorderManager.boundBundler != null){
				try {
					CarRecorderManager.boundBundler.recycle();
				} catch (RemoteException e) {
					throw new RecorderStateException(e);
				}
			}
			if(CarRecorderManager.boundBundler != null){
				context.unbindService(serviceConnection);
				CarRecorderManager.boundBundler = null;
			}
			// Cleared on every exit, even when no binding existed, so later live calls throw until
			// the service is started again.
			CarRecorderManager.activeBundler = null;
			context.stopService(new Intent(context, CarRecorderService.class));			
			System.gc();
		}
		
	}

	static void sendRecorderResult(Context context, int type, RecorderStateException ex) {

		// Failure broadcast: carries the exception's result code and message under the same extras
		// that the success branch uses.
		if (ex != null) {
			Intent intent = RecorderMessageReceiver.createStartIntent();
			intent.putExtra("recorderSourceType", type);
			intent.putExtra("result", ex.getResult());
			intent.putExtra("result_info", ex.getMessage());
			context.sendBroadcast(intent);
		} else if (ex == null && boundBundler != null) {

			Intent intent = RecorderMessageReceiver.createStartIntent();
			intent.putExtra("recorderSourceType", type);
			intent.putExtra("result", 1);
			if (type == RECORDING_TYPE_LIVE)
				CarRecorderManager.activeBundler = boundBundler;
			context.sendBroadcast(intent);
		}

	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

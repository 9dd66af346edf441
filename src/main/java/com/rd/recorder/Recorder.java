/*
 * Drives a native encoder and streamer for one recorder id, either live push (type 1) or local
 * recording (type 2). Configuration calls go straight to native initialize, while start, stop,
 * frame encoding and progress run as messages on a dedicated HandlerThread that calls
 * handleMessage. Outcomes are broadcast through RecorderMessageReceiver intents; encode failures
 * also reach the caller's result handler, and native codes are mapped to app codes through
 * errorInfos.
 */
package com.rd.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.rd.car.ClipInfo;
import com.rd.car.RecorderStateException;
import com.rd.recorder.config.RecordConfig;
import com.rd.recorder.config.AudioConfig;
import com.rd.recorder.config.VideoConfig;
import com.rd.recorder.NativeConfig;
import com.rd.recorder.SdkCapabilities;

import java.security.InvalidParameterException;

@SuppressLint("NewApi")
class Recorder implements Handler.Callback{
	/**
	 * Carries one texture frame's matrix and extra ints from sendTexture to the worker thread
	 * inside a message.
	 */
	private static class TextureData
	{
		float[] matrix;
		int[] extra;
		
		public TextureData(float[] _m, int[] _e)
		{
			matrix = _m;
			extra = _e;
		}
	}
	
	/**
	 * Searched by getErrorInfo, which matches errorNo against the low 16 bits of a native code and
	 * returns the entry's appResult and message.
	 */
	private static final ClipInfo[] errorInfos ={
		new ClipInfo(2, -8, "连接服务器失败！"),
		new ClipInfo(3, -10, "推送直播数据失败！"),
		new ClipInfo(4, -11, "打开视频编码器失败！"),
		new ClipInfo(5, -12, "打开音频编码器失败！"),
		new ClipInfo(6, -13, "打开视频解码器失败！"),
		new ClipInfo(7, -14, "打开音频编码器失败！"),
		new ClipInfo(8, -15, "视频编码失败！"),
		new ClipInfo(9, -16, "音频编码失败！"),
		new ClipInfo(10, -17, "视频解码失败！"),
		new ClipInfo(11, -18, "音频编码失败！"),
		new ClipInfo(14, -19, "无效参数！"),
	};

	private int recorderId = 0;
	private int recordType = 0;
	private EGLContext eglContext;
	private HandlerThread thread;
	private Handler workHandler;
	private Handler resultHandler;
	/**
	 * Guarded by this instance's lock: preparing spans start until startRecording ends, stopping
	 * spans beginStop until stopRecording ends.
	 */
	private boolean started;
	private boolean preparing;
	private boolean stopping;
	private String url = null;
	/**
	 * setColorSpace allows only 17 or, on API 18 and later, -1, which selects texture input.
	 */
	private int colorSpace = 17;
	private int m_nNativeHandle;
	private int lastResult;
	private Handler handler;
	private int spinLimit = 10000;
	private Context context;
	private final int waitTimeout = 10000;
	private int textureId;
	private boolean paused = false;
	private int frameCount = 0;
	public int getLastResult() {
		return lastResult;
	}
	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
	/**
	 * The record type: 1 live push, 2 local recording.
	 */
	int getLiveType() {
		return recordType;
	}

	boolean isLiveActive() {
		return recordType == 1 && isStarted();
	}

	private int orientation;
	private int displayOrientation;
	private RecordConfig recordConfig;

	/**
	 * The rotation of the pushed video in degrees, kept for the next start.
	 */
	void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	void setDisplayOrientation(int displayOrientation) {
		this.displayOrientation = displayOrientation;
	}

	void setRecordConfig(RecordConfig recordConfig) {
		this.recordConfig = recordConfig;
	}

	/**
	 * Restarts the count of texture frames handed in (-1 before the first).
	 */
	void setFrameIndex(int index) {
		synchronized (this) {
			frameCount = index;
		}
	}
	Recorder(Context context, int recorderId, Handler callHandler)
	{
		super();
		this.context = context;
		this.recorderId = recorderId;
		
		resultHandler = callHandler;
		
		// Layer 7 receives the debug flag, 1 or 0, before the worker thread exists.
		initialize(7, new int[] { RecorderManager.isDebugable() ? 1 : 0
		});

		// Each recorder gets its own named looper thread; workHandler delivers that thread's
		// messages to handleMessage.
		thread = new HandlerThread("LiveCarRecorderThread" + recorderId);
		thread.start();
		workHandler = new Handler(thread.getLooper(), this);
	}
	
	@SuppressLint("NewApi")
	void release()
	{
		initialize(8, null);
		
		// Dropping queued frames and nulling workHandler stops setPreviewData and sendTexture from
		// queuing more, and makes handleMessage ignore anything still delivered.
		if (workHandler != null)
		{
			workHandler.removeMessages(4);
			workHandler.removeMessages(7);
			workHandler = null;
		}
		
		if (thread != null)
		{
		  	if (SdkCapabilities.isJellyBeanMr2OrLater())
		  		thread.quitSafely();
		  	else
		  		thread.quit();
		  	
			thread = null;
		}
		
		resultHandler = null;
	}
	
	int getColorSpace()
	{
		return colorSpace;
	}
	
	void setColorSpace(int space)
	{
		// Example: 17 passes; -1 passes only on API 18 or later; any other value, or -1 below 18,
		// throws and leaves colorSpace unchanged.
		boolean notInput = space == -1 && android.os.Build.VERSION.SDK_INT >= 18;
		if (space != 17 && !notInput)
			throw new InvalidParameterException("颜色空间不支持");
		
		colorSpace = space;
	}
	
	void setEglContext(EGLContext context)
	{
		eglContext = context;
	}
	
	void setTextureId(int id)
	{
		synchronized (this)
		{
			textureId = id;
		}
	}
	
	private void setStarted(boolean started)
	{
		synchronized (this)
		{
			this.started = started;
		}
	}
	
	boolean isStarted()
	{
		synchronized (this)
		{
			return this.started;
		}
	}
	
	private void applyReconnectInterval()
	{
		initialize(9, new int[]{RecorderManager.getReconnectIntervalMs() });
	}
	
	void setNativeFlag(boolean typer)
	{
		initialize(6, new int[]{ typer ? 1 : 0});
	}
	
	void setVideoConfig(VideoConfig config)
	{
		if (config != null)
		{
			int result = initialize(3, config.getSettings());
			// A nonzero native result is only logged; the caller is not told.
			if (result != 0)
				Log.e("Recorder", "配置了无效视频参数！");
		}
	}
	
	void setAudioConfig(AudioConfig config)
	{
		if (config != null)
		{
			int result = initialize(2, config.getSettings());
			if (result != 0)
				Log.e("Recorder", "配置了无效音频参数！");
		}
	}
	
	void setNativeState(int state)
	{
		initialize(5, new int[]{ state });
	}
	
	void setUrl(String url)
	{
		this.url = url;
	}
	
	@SuppressLint("DefaultLocale")
	int start() throws RecorderStateException
	{
		// Only queues message 5 and returns 0; the real outcome arrives later as the broadcast
		// from startRecording.
		synchronized (this)
		{
			if (isStarted())
				throw new RecorderStateException(-4, "录制进行中...");
		}
		
		String extra;
		synchronized (this)
		{
			if(recordType == 2)
			{
				if (preparing)
					throw new RecorderStateException(-4, "本地录制正在准备...");
				
				// Example: recorder 3, key k, url u gives "3|k|u|0"; live push puts the live
				// parameter in the last field instead of 0.
				extra = String.format("%d|%s|%s|0", recorderId, RecorderManager.getStreamInfo().getStreamKey(), url);
				preparing = true;
			}
			else if (recordType == 1)
			{
				if (preparing)
					throw new RecorderStateException(-4, "直播正在准备...");
				
				extra = String.format("%d|%s|%s|%s" , recorderId, RecorderManager.getStreamInfo().getStreamKey(), url, RecorderManager.getStreamInfo().getLiveParam() + "");
				preparing = true;
			}
			else
				throw new RecorderStateException(-1, "Start record  failed,wrong recording type!");
		}
		
		workHandler.obtainMessage(5, extra).sendToTarget();
		
		return 0;
	}
	
	/**
	 * Runs on the worker thread for message 5.
	 */
	private void startRecording(String extra)
	{
		int result = 0;
		String info = "";
		try
		{
			long shared = 0L;

			// 纹理输入时需要等待共享的EGL上下文
			if (getColorSpace() == -1)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					// Spins without sleeping until setEglContext supplies a context or the color
					// space leaves -1.
					while (getColorSpace() == -1 && eglContext == null)
					{
					}

					// getNativeHandle exists only from API 21; earlier releases offer getHandle.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						shared = eglContext.getNativeHandle();
					else
						shared = eglContext.getHandle();
				}
			}

			applyReconnectInterval();

			// Native 0 means success; any thrown exception becomes result -1 with its message as
			// info.
			result = startStreamTransmission(extra, getColorSpace(), shared, 0L, NativeConfig.getLogSize());
		}
		catch (Exception ex)
		{
			info = ex.getMessage();
			result = -1;
		}

		if (result != 0)
		{
			// Known native errors replace result and info; otherwise a live push reports -8 and a
			// local recording keeps the raw native code.
			ClipInfo nativeError = getErrorInfo(result);
				if (nativeError != null && nativeError.appResult != 0)
				{
					info = nativeError.message;
					result = nativeError.appResult;
				}
			else  {
				if(recordType == 1)
					result = -8;
			}

			synchronized (this)
			{
				preparing = false;
			}
		}
		else 
		{			
			// Success is broadcast as 1, not the native 0.
			setStarted(true);
			result = 1;
		}

		// Cleared on every path so a later start is accepted again.
		synchronized (this) {
			preparing = false;
		}
		Log.d("Recorder", "onStartRecord called");
		context.sendBroadcast(RecorderMessageReceiver.startResultIntent(recorderId, recordType, result, info));
	}
	
	boolean beginStop()
	{	
		synchronized (this)
		{
			if (stopping)
				return false;
			stopping = true;
			
			if (workHandler != null)
			{
				workHandler.removeMessages(9);
				workHandler.removeMessages(6);
				workHandler.obtainMessage(6, 0, 0).sendToTarget();
			}
		}
		
		return true;
	}
	
	protected void stopRecording(boolean dismissNotify)
	{
		// When not started, this only clears stopping so beginStop works again.
		synchronized (this)
		{
			if (!started)
			{
				this.stopping = false;
				return;
			}
		}

		String info = "";	
		// Queued frames are dropped before the native stop so none is encoded afterwards.
		workHandler.removeMessages(7);
		workHandler.removeMessages(4);
		int result = stopStreamTransmission();
		setStarted(false);
		
		if (!dismissNotify)
		{
			// Example: native 0 broadcasts 1; an unmapped failure broadcasts -1 with empty info.
			int nativeResult = 1;
			if (result != 0)
			{
				nativeResult = -1;
				ClipInfo nativeError = getErrorInfo(result); 
				if (nativeError != null && nativeError.appResult != 0) 
				{
					info = nativeError.message;
					nativeResult = nativeError.appResult;
				}
			}
			context.sendBroadcast(RecorderMessageReceiver.createRecordResultIntent(recorderId, recordType, nativeResult, info));
		}

		synchronized (this)
		{
			this.stopping = false;
		}
	}
	
	void setPreviewData(byte[] data)
	{
		// Only one encode message 4 stays queued, so frames arriving faster than the worker
		// encodes collapse into one encode of the latest data.
		synchronized (this)
		{
			if (started && workHandler != null)
			{
				setCameraPreviewData(data);
				
				workHandler.removeMessages(4);
				workHandler.sendEmptyMessage(4);
			}
		}
	}
	
	public boolean isPaused() {
		synchronized (this)
		{
			return paused;
		}
	}
	
	int pause() {
		// Returns -1 when not started, else the native pause result; a queued preview encode is
		// dropped first.
		int ret = -1;
		if (isStarted()) {
			workHandler.removeMessages(4);
			paused = true;
			ret = pauseStreamTransmission();
			Log.e("onLivePause",  ret+"...");
		}
		return ret;
	}
	
	int resume() {
		// Returns -1 when not paused, else the native resume result.
		int ret = -1;
		if (isPaused()) {
			paused = false;
			ret = continueStreamTransmission();
		}
		return ret;
	}
	
	private void handleEncode(Message message)
	{
		if (isStarted())
		{
			int result = 0;
			if (message.what == 7)
			{
				// Rebuilds the timestamp that sendTexture split: arg1 holds the high 32 bits, arg2
				// the low; masking keeps arg2's sign from filling the high half. Example: arg1 1,
				// arg2 -1 gives 0x1FFFFFFFF.
				long timestamp = (long) message.arg1 << 32 | message.arg2 & 0xFFFFFFFFL;
				TextureData data = (TextureData)message.obj;
				
				boolean face = RecorderManager.isFaceFront();

				result = videoTextureEncodeAndTransmit(face, textureId, timestamp, data.matrix, data.extra);
			}
			else
			{
				// Holding the lock keeps setPreviewData from handing in new bytes while this frame
				// encodes.
				synchronized (this)
				{
					result = videoEncodeAndTransmit();
				}
			}

			handleEncodeResult(result);
		}
	}
		
	private void handleEncodeResult(int result)
	{
		// A positive result reports upload time and fps; zero or negative stops recording without
		// its own broadcast, then sends message 1 to resultHandler and a record-result broadcast
		// carrying code and info.
		String info = "";
		if (result <= 0)
		{
			int code = -1;
			ClipInfo nativeError = getErrorInfo(result); 
			if (nativeError != null && nativeError.appResult != 0) 
			{
				info = nativeError.message;
				result = nativeError.appResult;
			}
			else if(recordType == 1)
			{
				info = "推送直播数据失败！";
				result = -10;
			}
			else if (recordType == 2)
			{
				info = "本地录制失败！";
				result = -1;
			}
			
			// A result still 0 here leaves code at -1 and is only logged.
			if (result == 0)
			{
				com.rd.recorder.util.LogUtils.write("recorder.handleVideoEncodeOrNotify->" + result + "--" + info);
				Log.e("recorder.handleVideoEncodeOrNotify->", result + "--" + info);
			}
			else
			{
				code = result;
			}

			stopRecording(true);
			notifyResult(code);

			Intent intent = RecorderMessageReceiver.recordResultIntent(0, recordType);
			intent.putExtra("result", code);
			intent.putExtra("result_info", info);
			context.sendBroadcast(intent);
		}
		else 
		{
			if (recordType == 1 || recordType == 2)
			{
				int uploadedTime = getRecordUploadedTime();
				int fps = getRecordFps();
				RecorderManager.onRecordProgress(uploadedTime, fps);
			}
		}
	}
		
	/**
	 * Keeps at most one texture frame queued, replacing an unencoded earlier one; the timestamp is
	 * split because Message carries only int arguments.
	 */
	void sendTexture(long timestamp, float[] matrix, int[] extra)
	{
		synchronized (this)
		{
			if (started && workHandler != null)
			{
				workHandler.removeMessages(7);
				TextureData data = new TextureData(matrix, extra);
				Message message = workHandler.obtainMessage(7, (int)(timestamp >> 32), (int)timestamp, data);
				message.sendToTarget();
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message message)
	{
		try {
			if (handler != null) 
			{
				int what = message.what;
			}

			if (workHandler != null)
			{
				switch (message.what)
				{
					case 7: //手机摄像头SurfaceTexture返回的数据
					case 4: //手机完整的摄像头数据
						handleEncode(message);
						break;
					case 6: //结束publish推送
						stopRecording(message.arg1 == 1);
						break;
					case 5: //开始推流  publish
						startRecording(String.valueOf(message.obj));
						break;
					// Reports progress as if encoding succeeded and re-arms every 800 ms while
					// started.
					case 9: //定时上报录制状态
						handleEncodeResult(1);
						workHandler.removeMessages(9);
						if (isStarted())
						{
							message = workHandler.obtainMessage(9);
							workHandler.sendMessageDelayed(message, 800L);
						}
						break;
				}
				
				return true;
			}

			return true;
		}
		catch (Exception ex)
		{
			Log.e("Recorder", "Check handler" + message.what + "," + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Message 1 carries recordType in arg1 and the result code in arg2.
	 */
	private void notifyResult(int result)
	{
		if (resultHandler != null)
			resultHandler.obtainMessage(1, recordType, result).sendToTarget();
	}
	
	//-nativeError&0xFFFF 为真正的错误码，-nativeError>>16 为报错的代码行数，
	public static ClipInfo getErrorInfo(int nativeError)
	{
		int nativeErrorNo = 0;
		int errorLine = 0;
		// Example: -196618 is -(3<<16 | 10), giving errorLine 3 and errorNo 10. Codes from -65535
		// upward keep errorNo 0; a code with no table entry yields a new ClipInfo from the negated
		// errorNo, an empty message and the line.
		if (nativeError < -65535)
		{
			int positive = -nativeError;
			errorLine = positive >> 16;
			nativeErrorNo = positive & 0xFFFF;
		} else
			Log.e("getClipInfo", nativeError + "--" + nativeErrorNo);
		for (int i = 0; i < errorInfos.length; i ++) 
		{
			boolean exists = errorInfos[i].errorNo == nativeErrorNo;
			if (exists) 
			{
				Log.e("Recorder", String.format("errorLine:%d,errorNo:%d,appResult:%d", errorLine, errorInfos[i].errorNo, errorInfos[i].appResult));
				return errorInfos[i];
			}
		}

		return new ClipInfo(-nativeErrorNo, -nativeErrorNo, "", errorLine);
	}
	
	public native int updateOSD(Bitmap bitmap, int land, int pal);
	private native int getRecordFps();
	private native int getRecordUploadedTime();
	private native int setCountdownTime(long time);
	public native int setAudioMute(boolean state);
	public native int continueStreamTransmission();
	public native int pauseStreamTransmission();
	public native int audioEncodeAndTransmit(short[] audio, int size);
	private native int startStreamTransmission(String url, int colorFormat, long eulCtx, long extra, int logSize);
	private native int videoTextureEncodeAndTransmit(boolean isFrontCamera, int textureId, long timestamp, float[] matrix, int[] scene);
	private native int stopStreamTransmission();
	private native int videoEncodeAndTransmit();
	/**
	 * As used here, layers are 2 audio, 3 video, 5 state, 6 flag, 7 debug, 8 release, 9 reconnect
	 * interval.
	 */
	private native int initialize(int layer, int[] value);
	private native void setCustomData(Bitmap bitmap, byte[] km);
	private native void setCameraPreviewData(byte[] data);
}

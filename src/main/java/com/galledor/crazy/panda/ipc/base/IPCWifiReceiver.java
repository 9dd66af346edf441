/*
 * Reacts to Wi-Fi broadcasts, first refreshing its IpcManager reference and posting a
 * WifiChangeEvent for each one. When the supplicant finishes associating and the manager's bound
 * has not started, it starts a WifiPoller thread and marks Wi-Fi complete. When the Wi-Fi state
 * turns disabled, it asks the manager to stop and, with no active network, retries the last Wi-Fi
 * and shows a network error toast if that fails. When Wi-Fi becomes enabled, it records the
 * current SSID.
 */
package com.galledor.crazy.panda.ipc.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Handler;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.event.WifiChangeEvent;
import com.galledor.crazy.panda.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class IPCWifiReceiver extends BroadcastReceiver {

	IpcManager ipcManager = IpcManager.getInstance();
	/**
	 * Compared with the EXTRA_WIFI_STATE extra; a missing extra reads as -1 and matches neither
	 * branch.
	 */
	private final int initialState = 1;//WifiManager.WIFI_STATE_DISABLED
	Handler handler;

	public IPCWifiReceiver() {
		// The handler binds to the looper of the thread creating the receiver, with
		// WifiStateHandler as its callback.
		handler = new Handler(new WifiStateHandler(this));
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// CPApplication.onExit replaces the manager; this receiver lives on with the application.
		ipcManager = IpcManager.getInstance();
		
		EventBus.getDefault().post(new WifiChangeEvent());
		
		String action = intent.getAction();
		if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
			// States that are not valid end processing after the WifiChangeEvent has been posted.
			if (!SupplicantState.isValidState(state)) {
				return;
			}
			if (state == SupplicantState.COMPLETED) {
				// Each COMPLETED broadcast seen while the bound has not started spawns a new
				// poller thread.
				if (!ipcManager.isBoundStarted()) {
					WifiManager systemService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					Thread thread = new Thread(new WifiPoller(this, systemService));
					thread.start();
					IpcManager.getInstance().markWifiComplete();
				}
			}

		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int newState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
			if (initialState == newState) {
				ipcManager.setStopRequested(true);
				NetworkInfo mNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				// The retry runs only when there is no active network at all, and the toast shows
				// only if the retry returns false.
				if (mNetworkInfo == null)
					if (!ipcManager.retryAdaptLastWifi()) {
						ToastUtils.showToast(R.string.network_error);
					}

			} else if (WifiManager.WIFI_STATE_ENABLED == newState) {
				WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (mgr != null) {
					// Stores the SSID exactly as getConnectionInfo() reports it.
					ipcManager.setAppLastWifiSSid(mgr.getConnectionInfo().getSSID());
				}
			}

		}
	}

}

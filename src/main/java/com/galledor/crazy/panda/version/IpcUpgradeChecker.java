/*
 * Decides whether the downloaded firmware package may be sent to the connected camera. The camera
 * version and hardware type saved in SettingsPrefs by the upgrade screen must equal the live ones.
 * The server's version must rank above the camera's. The package file named after that version
 * must exist and its MD5 must equal the one the server sent. Every empty value or failed test
 * returns false, and only a missing file or an MD5 mismatch also shows a toast.
 */
package com.galledor.crazy.panda.version;

import android.os.Environment;
import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.util.Md5Utils;
import com.galledor.crazy.panda.util.SettingsPrefs;
import com.galledor.crazy.panda.util.ToastUtils;

import java.io.File;

public class IpcUpgradeChecker {
    /**
     * 检查已下载的固件升级包是否可用于当前行车记录仪升级
     */
    public static boolean shouldIPCUpgrade(CheckUpgradeDataBean.IpcBean ipcBean) {
        boolean isUpgrade = false;
        if(ipcBean == null) return false;

        // 下载升级包时的设备信息需与当前设备一致
        String hdtyep = SettingsPrefs.getLatestIpcDownloadCamHDtype();
        String version = SettingsPrefs.getLatestIpcDownloadCamVerion();

        String ipcHdType = SettingsPrefs.getIPCHDType();
        String ipcVersion = SettingsPrefs.getIPCVersion();
        if(TextUtils.isEmpty(hdtyep) || TextUtils.isEmpty(version)
                || TextUtils.isEmpty(ipcHdType) || TextUtils.isEmpty(ipcVersion)) return false;

        // equals is exact and case-sensitive, so "A1" and "a1" count as different.
        if(!hdtyep.equals(ipcHdType) || !version.equals(ipcVersion)) {
            return false;
        }

        String latestVersion = ipcBean.getVersion();
        // This reads the same preference as ipcVersion, which already passed the empty and match
        // checks above.
        String currVersion = SettingsPrefs.getIPCVersion();

        if(TextUtils.isEmpty(latestVersion)|| TextUtils.isEmpty(currVersion)) return false;

        // 拿服务器的进行比较
        latestVersion = latestVersion.toLowerCase();
        // Digit groups have no letter case, so lowercasing only affects the final whole-string
        // tie-break in compareVersions.
        currVersion = currVersion.toLowerCase();
        // Versions are compared by their numbers, so "v10" ranks above "v9".
        if(compareVersions(currVersion, latestVersion) < 0) {
            // 升级包是否存在？升级包的MD5是否正确？

            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "CrazyPandaPkg/";
            String fileName = ipcBean.getVersion();

            // savePath ends in "/", so plain concatenation gives a valid file path.
            File pkg = new File(savePath + fileName);
            if(!pkg.exists()) {
                ToastUtils.showToast(CPApplication.getApp().getString(R.string.ipc_pkg_not_fount));
                return false;
            }
            String md5 = Md5Utils.getFileMD5(pkg);
            // An empty hash on either side refuses quietly, without a toast.
            if(TextUtils.isEmpty(ipcBean.getMd5()) || TextUtils.isEmpty(md5)) return false;
            // Also case-sensitive, so both hashes must use the same hex letter case.
            if(!md5.equals(ipcBean.getMd5())) {
                ToastUtils.showToast(CPApplication.getApp().getString(R.string.ipc_pkg_err));
                return false;
            }

            isUpgrade = true;
        }
        return isUpgrade;
    }

    /** Compares the digit groups of two versions as numbers, then the whole strings. */
    private static int compareVersions(String a, String b) {
        // Splitting on runs of non-digits yields the digit groups. A leading letter gives an empty
        // first group, so "v1.10" becomes ["", "1", "10"].
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for(int i = 0; i < Math.max(x.length, y.length); i++) {
            // Leading zeros are dropped, so "007" ties with "7". A missing group counts as empty,
            // so "1.2" and "1.2.0" tie here.
            String p = i < x.length ? x[i].replaceFirst("^0+", "") : "";
            String q = i < y.length ? y[i].replaceFirst("^0+", "") : "";
            // After trimming, more digits means a larger number: "10" against "9" returns 2 - 1 =
            // 1.
            if(p.length() != q.length()) return p.length() - q.length();
            // With equal lengths, lexicographic order matches numeric order, so "12" ranks below
            // "19".
            if(p.compareTo(q) != 0) return p.compareTo(q);
        }
        // When all groups tie, the whole strings decide. "1.02" ranks below "1.2" because '0' <
        // '2'.
        return a.compareTo(b);
    }
}

/*
 * Finds and prunes downloaded device upgrade packages in a fixed folder on external storage. The
 * latest package's metadata is stored as JSON in SettingsPrefs, and its file path is the folder
 * plus its version. Cleanup walks the folder recursively and deletes every file except the one at
 * that path.
 */
package com.galledor.crazy.panda.util;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.version.CheckUpgradeDataBean;

import java.io.File;

public class IpcPkgUtils {
	static final String ipcPkgFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CrazyPandaPkg/";

	/**
	 * Returns null when nothing is stored or the JSON fails to parse; parse errors are swallowed.
	 */
	public static CheckUpgradeDataBean.IpcBean getLatestIpcPkgInfo(){
		String ipcPkg = SettingsPrefs.getLatestIpcPkgInfo();
		CheckUpgradeDataBean.IpcBean ipcBean = null;
		if (!TextUtils.isEmpty(ipcPkg)) {
			try {
				ipcBean = JSON.parseObject(ipcPkg, CheckUpgradeDataBean.IpcBean.class);
			} catch (Exception ignore) {
			}
		}
		return ipcBean;
	}

	public static String getLatestIpcPkgPath(){
		CheckUpgradeDataBean.IpcBean ipcBean = getLatestIpcPkgInfo();
		if(ipcBean == null){
			return null;
		}else{
			return ipcPkgFolder + ipcBean.getVersion();
		}
	}

	public static String getIpcPkgFolderPath(){
		return ipcPkgFolder;
	}

	public static void cleanOldIpcPkg(){
		File ipcPkg = new File(ipcPkgFolder);
		if(ipcPkg.exists()) {
			File[] files = ipcPkg.listFiles();
			if(files== null || files.length==0)
				return ;
			else{
				for (File file : files) {
					cleanFolderExceptLatestIpcPkg(file);
				}
			}
		}else{
			return ;
		}
	}

	/**
	 * Reads the stored path again for every file. When it is empty, every file is deleted.
	 * Deleting a directory fails while the kept package remains inside it, so that package's
	 * parent folders survive.
	 */
	public static void cleanFolderExceptLatestIpcPkg(File file){
		if(file.exists()){
			if(file.isFile()){
				if(TextUtils.isEmpty(file.getAbsolutePath())
						|| TextUtils.isEmpty(getLatestIpcPkgPath())
						|| !file.getAbsolutePath().equals(getLatestIpcPkgPath())){
					file.delete();
				}
				return;
			} else if(file.isDirectory()){
				File[] files = file.listFiles();
				if(files== null || files.length==0) {
					file.delete();
				}else{
					for (File childFile : files) {
						cleanFolderExceptLatestIpcPkg(childFile);
					}
					file.delete();
				}
			}
		}else{
			return ;
		}
	}
}

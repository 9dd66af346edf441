/*
 * Measures and clears the app's cached data. getTotalCacheSize adds the size of the app cache
 * directory to the size of older IPC packages and formats the total with getFormatSize.
 * cleanAppCache deletes the cache directory recursively. getFolderSize and cleanFolder both walk
 * directories depth first.
 */
package com.galledor.crazy.panda.util;

import android.Manifest;
import android.text.TextUtils;

import com.galledor.crazy.panda.common.application.CPApplication;

import java.io.File;
import java.math.BigDecimal;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 缓存工具类
 */

public class CacheUtils {

    public CacheUtils() {
    }

    public static String getTotalCacheSize() {
      long cacheSize = getFolderSize(CPApplication.getApp().getCacheDir());
        String permissions[] = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The external package folder is counted only when both read and write storage permissions
        // are held; otherwise the total is the internal cache alone.
        if (EasyPermissions.hasPermissions(CPApplication.getApp(), permissions)) {
            cacheSize += getOldIpcPkgSize();
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Size of the IPC package folder minus the latest package, so only older packages count as
     * clearable; with no latest path the whole folder counts.
     */
    public static long getOldIpcPkgSize(){
        long oldIpcPkgSize = getFolderSize(new File(IpcPkgUtils.getIpcPkgFolderPath()));
        String path = IpcPkgUtils.getLatestIpcPkgPath();
        if(!TextUtils.isEmpty(path)){
            oldIpcPkgSize = oldIpcPkgSize - getFolderSize(new File(path));
        }
        return oldIpcPkgSize;
    }

    /**
     * 获取文件夹大小
     * @param file
     * @return
     */
    public static long getFolderSize(File file) {
        // Returns bytes: for a directory its own entry length plus the recursive size of
        // everything under it; a missing file gives 0.
        long size = 0;
        if(!file.exists())
            return size;

        try {
            if(file.isDirectory()){
                size += file.length();
                File[] fileList = file.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }
            else{
                size = file.length();
            }
        } catch (Exception e) {
            // Any exception, such as a null listing from an unreadable directory, makes this call
            // report 0.
            e.printStackTrace();
            size = 0;
        }
        return size;
    }

    /**
     * 格式化单位
     * @param size
     * @return
     */
    public static String getFormatSize(double size) {
        // Picks the largest unit that keeps the value at or above 1 and rounds half up to two
        // decimals, e.g. 1536 bytes gives "1.50KB" and 3145728 gives "3.00MB"; sizes under 1 KB
        // still show in KB, so 500 gives "0.49KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    public static void cleanAppCache() {
        //清除缓存
        File cache = CPApplication.getApp().getCacheDir();
        // cleanFolder removes the cache directory itself too, not only its contents.
        cleanFolder(cache);
    }

    /**
     * 清空文件夹
     * @param dir 目录
     */
    public static void cleanFolder(File dir) {
        if(!dir.exists()){
            return;
        }

        // Children are removed before their directory because File.delete does not remove a
        // non-empty directory.
        if (dir.isFile()) {
            dir.delete();
        } else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            //清空子文件
            if (files == null || files.length == 0) {
                dir.delete();
            } else {
                for (File file : files) {
                    cleanFolder(file);
                }
                //删除子文件后，再删除自己
                dir.delete();
            }
        }
    }

}

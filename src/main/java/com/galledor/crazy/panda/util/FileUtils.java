/*
 * Manages files on external storage: preparing a path for a new file, creating the package and
 * root folders, renaming, recursive deletion and free-space reporting. The folder helpers build
 * their paths from Environment.getExternalStorageDirectory() and use mkdir, so they create a
 * single level only. Most operations report failure through a boolean, or by returning with
 * nothing changed, instead of throwing.
 */
package com.galledor.crazy.panda.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件相关的工具类
 */
public class FileUtils {


    public static boolean makeFilePath(String filePath) {
        // Prepares filePath for a new file: an existing file there is deleted and its parent
        // directories are created. Returns false when the path is empty, the old file cannot be
        // deleted, or the directories cannot be made.
        boolean ret = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && !file.delete())
                return ret;
            String dir = file.getParent();
            File dirDir = new File(dir);
            if ((dirDir.exists() || dirDir.mkdirs()))
                ret = true;

        }
        return ret;
    }


    /**
     * 用于上传的图片文件路径，即原图经过处理后的图片文件
     *
     * @return 文件路径
     */
    public static String getUploadImagePath() {
        // The folder is created if absent; the returned path names temp.jpg inside it, but the
        // image file itself is not created here.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CrazyPandaPkg/";
        File f = new File(path);
        if (!f.exists())
            f.mkdir();

        return path + File.separator + "temp.jpg";
    }

    /**
     * 创建IPC视频包文件夹
     *
     * @return 成功或失败
     */
    public static boolean createIPCPkgPath() {
        boolean ret = false;
        // Returns true when the folder already exists or mkdir succeeds.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "CrazyPandaPkg/";
        File f = new File(path);
        if (f.exists()) {
            ret = true;
        } else {
            ret = f.mkdir();
        }
        return ret;
    }

    /**
     * 根目录
     */
    public static boolean createRootPath() {
        boolean ret = false;
        // Same steps as createIPCPkgPath, but for the dot-prefixed root folder.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + ".CrazyPanda/";
        File f = new File(path);
        if (f.exists()) {
            ret = true;
        } else {
            ret = f.mkdir();
        }
        return ret;
    }

    /**
     * 对文件重新命名
     * @param oldFileName 文件1（绝对路径）
     * @param newFileName 更改后的文件名（绝对路径）
     */
    public static void renameFile(String oldFileName , String newFileName) {
        File rootFile = Environment.getExternalStorageDirectory();
        // Renames only when the external storage root and the old file both exist; otherwise
        // nothing happens.
        if (rootFile.exists()) {
            File oldFile = new File(oldFileName);
            File newFile = new File(newFileName);
            if(oldFile.exists()){
                oldFile.renameTo(newFile);
            }
        }
    }

    public static boolean deleteFile(String filePath){
        // An empty path is skipped; otherwise the file or the whole tree at filePath is deleted.
        if(!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            recursionDeleteFile(file);
        }
        return true;
    }

    public static void recursionDeleteFile(File dir) {
        // Children are deleted before the directory itself because File.delete does not remove a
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
                    recursionDeleteFile(file);
                }
                //删除子文件后，再删除自己
                dir.delete();
            }
        }
    }


    public static void clearFolder(String rootPath) {

    }

    public static long sdBytesAvailable() {

        // Free bytes for the app are available blocks times block size, e.g. 1000 blocks of 4096
        // bytes give 4,096,000.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blocks = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        return (availableBlocks * blocks);
    }
}

/*
 * Downloads a file as a started background service and reports progress, success and failure
 * through the default EventBus. onStartCommand reads the URL, target folder, file name and two
 * camera strings from the intent and starts the request on the io scheduler; a subscriber that
 * holds this service and those values handles the reply. writeResponseToFile streams the body into
 * a temporary file in the same folder, renames it to the final name, saves the camera strings in
 * SettingsPrefs and then stops the service.
 */
package com.galledor.crazy.panda.version;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.event.DownloadProgress;
import com.galledor.crazy.panda.event.FailFlag;
import com.galledor.crazy.panda.util.FileUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import rx.schedulers.Schedulers;

public class FileDownloadAndroidService extends Service {
    final String tag = "FileDownloadService";
    public FileDownloadAndroidService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only driven by start intents.
        return null;
    }

    /**
     * 创建服务或创建服务后再次激活服务都会触发该种方法
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag,"download cmd start");
        // A redelivered start with no intent has nothing to download, so that start is stopped and
        // not restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String fileUrl = intent.getStringExtra("fileUrl");
        String fileSavePath = intent.getStringExtra("fileSavePath");
        String fileSaveName = intent.getStringExtra("fileSaveName");
        String currCamSoftwareVersion = intent.getStringExtra("currCamSoftwareVersion");
        String currCamHDtype = intent.getStringExtra("currCamHDtype");
        startDownload(fileUrl, fileSavePath, fileSaveName,currCamSoftwareVersion,currCamHDtype);
        // START_STICKY lets the system recreate the service after it is killed; that restart comes
        // with a null intent, which the check above handles.
        return START_STICKY;
    }

    public void startDownload(String fileUrl,String fileSavePath,String fileSaveName,String currCamSoftwareVersion,String currCamHDtype) {
        IpcDownloadApi api = new IpcDownloadApi(CPApplication.getApp());
        // Both the request and its handling run on the io scheduler, so the subscriber's file
        // writing stays off the main thread.
        api.startDownload(fileUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new FileDownloadSubscriber(this, fileSavePath, fileSaveName,currCamSoftwareVersion,currCamHDtype));
    }


    /**
     * 将下载内容写入临时文件，完成后重命名为目标文件
     */
    final boolean writeResponseToFile(ResponseBody responseBody,String fileSavePath,String fileSaveName,String currCamSoftwareVersion,String currCamHDtype){
        String fileTempName = "temp" + System.currentTimeMillis();
        // The folder is joined by plain concatenation, so it must end with a separator:
        // "/sdcard/dl/" plus "fw.bin" gives "/sdcard/dl/fw.bin".
        String downloadSavePathTemp = fileSavePath + fileTempName;
        String downloadSavePathTempName = fileSavePath + fileSaveName;
        File file = new File(downloadSavePathTempName);
        // An older file under the final name is removed first, so after any failure that name no
        // longer points to stale content.
        if (file.exists()){file.delete();}
        File filetemp = new File(downloadSavePathTemp);
        if (!FileUtils.makeFilePath(downloadSavePathTemp)){return false;}
        try{
            //上次发送进度的时间
            long preTime = System.currentTimeMillis();
            InputStream is = null;
            OutputStream img_os = null;
            try{
                byte[] buf = new byte[4096];
                int len;
                long sum = 0;
                long total = responseBody.contentLength();
                is = responseBody.byteStream();
                img_os = new FileOutputStream(filetemp);
                while((len = is.read(buf))!=-1){
                    img_os.write(buf,0,len);
                    sum += len;
                    // Fraction of bytes received so far; 2048 of 8192 bytes gives 0.25.
                    float progress = sum/(float)total;
                    // Progress is posted at most once every 100 ms, so the last fraction may be
                    // skipped; the completion event below covers the end.
                    if (System.currentTimeMillis() - preTime >= 100){
                        EventBus.getDefault().post(new DownloadProgress(progress));
                        preTime = System.currentTimeMillis();
                    }
                }
                img_os.flush();
                // Writing under a temporary name and renaming at the end means the final name
                // never holds a partly written file.
                filetemp.renameTo(new File(downloadSavePathTempName));
                EventBus.getDefault().post(new DownloadProgress(true));
                if (!TextUtils.isEmpty(currCamSoftwareVersion) && TextUtils.isEmpty(currCamHDtype)){
                }
                SettingsPrefs.setLatestIpcDownloadCamVersion(currCamSoftwareVersion);
                SettingsPrefs.setLatestIpcDownloadCamHDtype(currCamHDtype);
                // stopSelf() with no id stops the service even if other start requests are still
                // pending.
                stopSelf();
            }catch(IOException e){
                if(is!=null){
                    is.close();
                }
                if(img_os!=null){
                    img_os.close();
                }
                // After a read or write error the partial temp file is deleted, FailFlag is posted
                // and the result is false.
                filetemp.delete();
                EventBus.getDefault().post(new FailFlag(true));
                return false;
            }catch(RuntimeException | Error e){
                if(is!=null){
                    is.close();
                }
                if(img_os!=null){
                    img_os.close();
                }
                throw e;
            }
            if(is!=null){
                is.close();
            }
            if(img_os!=null){
                img_os.close();
            }
            return true;
        }catch(IOException e){
            return false;
        }
    }
}

/*
 * Each instance is built for one download with the owning service, the target directory and file
 * name, and the camera's current software version and hardware type. A successful response goes to
 * the service's writeResponseToFile along with those values. An HTTP failure or a stream error
 * posts FailFlag(true) on EventBus and stops the service. IPCUpgradeActivity.onDownloadFail uses
 * that flag to return its button to the not-downloaded state.
 */
package com.galledor.crazy.panda.version;

import android.util.Log;

import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.event.FailFlag;
import com.galledor.crazy.panda.util.ToastUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Writes a successful download response to disk through the service. On error it shows API
 * messages, tells the waiting screen that the download failed and stops the service.
 */
class FileDownloadSubscriber extends BaseSubscriber<Response<ResponseBody>> {
    final FileDownloadAndroidService service;
    final String fileSavePath;
    final String fileSaveName;
    final String currCamSoftwareVersion;
    final String currCamHDtype;

    /**
     * The camera version and hardware type are not used here; they are only handed on to
     * writeResponseToFile.
     */
    FileDownloadSubscriber(FileDownloadAndroidService service, String fileSavePath, String fileSaveName,
                          String currCamSoftwareVersion, String currCamHDtype) {
        this.service = service;
        this.fileSavePath = fileSavePath;
        this.fileSaveName = fileSaveName;
        this.currCamSoftwareVersion = currCamSoftwareVersion;
        this.currCamHDtype = currCamHDtype;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Only ApiException messages are toasted. Other errors, such as I/O failures, still post
        // the failure flag but show no message.
        if(e instanceof ApiException) {
            ToastUtils.showToast(e.getMessage());
        }

        EventBus.getDefault().post(new FailFlag(true));
        service.stopSelf();
    }

    @Override
    public void onNext(Response<ResponseBody> responseBodyu) {
        if (responseBodyu.isSuccessful()) {
            Log.d("FileDownloadService", "server contacted and has file");

            // The boolean result is only logged. On success this subscriber neither posts an event
            // nor stops the service.
            boolean writtenToDisk = service.writeResponseToFile(responseBodyu.body(), fileSavePath, fileSaveName, currCamSoftwareVersion, currCamHDtype);

            Log.d("FileDownloadService", "file download was a success? " + writtenToDisk);
        } else {
            Log.d("FileDownloadService", "server contact failed");
            // A non-2xx reply, such as 404, takes the same failure path as onError, but shows no
            // toast.
            EventBus.getDefault().post(new FailFlag(true));
            service.stopSelf();
        }
    }
}

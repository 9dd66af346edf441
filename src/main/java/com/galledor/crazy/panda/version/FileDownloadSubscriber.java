package com.galledor.crazy.panda.version;

import android.util.Log;

import com.galledor.crazy.panda.common.subscriber.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.util.ToastUtils;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Writes a successful download response to disk through the service. On error it shows API
 * messages and stops the service.
 */
class FileDownloadSubscriber extends BaseSubscriber<Response<ResponseBody>> {
    final FileDownloadAndroidService service;
    final String fileUrl;
    final String fileSavePath;
    final String fileSaveName;
    final String currCamSoftwareVersion;

    FileDownloadSubscriber(FileDownloadAndroidService service, String fileUrl, String fileSavePath,
                          String fileSaveName, String currCamSoftwareVersion) {
        this.service = service;
        this.fileUrl = fileUrl;
        this.fileSavePath = fileSavePath;
        this.fileSaveName = fileSaveName;
        this.currCamSoftwareVersion = currCamSoftwareVersion;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if(e instanceof ApiException) {
            ToastUtils.showToast(e.getMessage());
        }

        // The service stops on any error, including network failures that show no toast.
        service.stopSelf();
    }

    @Override
    public void onNext(Response<ResponseBody> responseBodyu) {
        if (responseBodyu.isSuccessful()) {
            Log.d("FileDownloadService", "server contacted and has file");

            // This runs on whatever thread delivers onNext. Writing a large body is blocking I/O.
            boolean writtenToDisk = service.writeResponseBodyToDisk(responseBodyu.body(), fileUrl, fileSavePath, fileSaveName, currCamSoftwareVersion);

            Log.d("FileDownloadService", "file download was a success? " + writtenToDisk);
        } else {
            Log.d("FileDownloadService", "server contact failed");
        }
    }
}

/*
 * Turns the outcome of one download command into a saved album record and keeps the owning
 * service's queue and listeners in step with it. On success it copies the media metadata from the
 * downloaded bean's source into a new AlbumRecord, saves it through the service's DAO and posts a
 * completion event. It then scans the service's download list for entries with the same store ID,
 * removing them on success or only announcing a failed removal otherwise. It reads and changes the
 * service's package-private fields directly, so it needs the IPCDownLoadAndroidService instance
 * given at construction.
 */
package com.galledor.crazy.panda.ipc.base;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.album.util.AlbumUtils;
import com.galledor.crazy.panda.event.DownloadCompleteEvent;
import com.galledor.crazy.panda.event.DownloadCountEvent;
import com.galledor.crazy.panda.event.DownloadRemovedEvent;
import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;
import com.galledor.crazy.panda.ipc.service.bean.IPCDownLoadBean;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;

import org.greenrobot.eventbus.EventBus;

class DownloadReturnHandler implements IPCCommand.ResultCallback {

    /**
     * Owning service; its download list, record DAO, media directory and application object are
     * all read or changed by the callback.
     */
    final IPCDownLoadAndroidService service;

    DownloadReturnHandler(IPCDownLoadAndroidService service) {
        this.service = service;
    }

    @Override
    public void onIPCReturn(int command, boolean success, Object data, String msg) {
        // The unchecked cast assumes the payload is the download bean; when data is null nothing
        // below runs, so no record is saved and no event is posted.
        IPCDownLoadBean<IPCMediaBean> downladBean = (IPCDownLoadBean<IPCMediaBean>) data;
        if (downladBean != null) {
            if (success) {
                IPCMediaBean result = downladBean.getSource();
                AlbumRecord record = new AlbumRecord();
                record.setFps(result.getFps());
                record.setGps(result.getGps());
                record.setPath(result.getPath());
                record.setSize(result.getSize());
                record.setType(result.getType());
                record.setUuid(result.getUuid());
                record.setHeight(result.getHeight());
                record.setWidth(result.getWidth());
                record.setEnd_time(result.getEnd_time());
                record.setStart_time(result.getStart_time());
                record.setFov(result.getFov());
                record.setRecord_interval(result.getRecord_interval());
                record.setContinuous_photo_cnt(result.getContinuous_photo_cnt());
                record.setMediaType(AlbumUtils.getMediaSuffix(result.getPath()));
                // Edit type 0 is a plain download; any other value is handled as a trimmed clip
                // and stored with edit type normalized to 1.
                if (result.getEditType() == 0) {
                    record.setTimeStamp(0);
                    record.setEditType(0);
                    // Plain downloads get timestamp 0 and a store ID composed without a timestamp,
                    // the same composed ID startDownload uses to skip duplicates.
                    record.setStoreID(result.composeNormalStoreID());
                    int count = result.getMark_count();
                    record.setMark_count(count);
                    // A count of zero or more stores the JSON of getMark() (written with
                    // fastjson), so a count of 0 still serializes the mark list; only a negative
                    // count stores an empty string.
                    if (count >= 0) {
                        record.setMark(JSON.toJSONString(result.getMark()));
                    } else {
                        record.setMark("");
                    }
                    record.setDuration(result.getDuration());
                    service.recordDao.add(record);
                } else {
                    record.setTimeStamp(result.getTimeStamp());
                    record.setEditType(1);
                    // Trimmed clips are keyed by their trim timestamp and carry no marks.
                    record.setStoreID(result.composeTrimStoreID(result.getTimeStamp()));
                    record.setMark_count(0);
                    record.setMark("");
                    // Duration is measured from the saved file at mediaDir plus store ID instead
                    // of being copied from the source metadata.
                    int duration = AlbumUtils.getDurationFromVideo(service, service.mediaDir + record.getStoreID());
                    record.setDuration(duration);
                    service.recordDao.add(record);
                }
                // Posted only after the record is added, with the source's raw edit type rather
                // than the normalized 0 or 1.
                EventBus.getDefault().post(new DownloadCompleteEvent(record.getStoreID(), result.getEditType()));
            }

            // Matching here uses the source's getStoreID(), not the composed IDs used when
            // building the record.
            for (int i = 0; i < service.downloadList.size(); i++) {
                IPCDownLoadBean<IPCMediaBean> item = service.downloadList.get(i);
                if (downladBean.getSource().getStoreID().equals(item.getSource().getStoreID())) {
                    // On success the entry is removed under the list lock, listeners get the new
                    // count and the removed index, and an empty list clears the application's
                    // downloading flag; on failure the entry stays queued and only a removal event
                    // flagged false is posted.
                    if (success) {
                        synchronized (service.downloadList) {
                            service.downloadList.remove(i);
                        }
                        EventBus.getDefault().post(new DownloadCountEvent(service.downloadList.size()));
                        EventBus.getDefault().post(new DownloadRemovedEvent(true, i));
                        if (service.downloadList.size() == 0) {
                            service.app.setDownloading(false);
                        }
                    } else {
                        EventBus.getDefault().post(new DownloadRemovedEvent(false, i));
                    }
                }
            }
        }
    }
}

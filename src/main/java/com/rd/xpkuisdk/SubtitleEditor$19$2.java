/*
 * Download callback for the subtitle icon archive: when finished it renames the file to the icon
 * name plus .zipp, unzips it into the subtitle directory, deletes the archive when unzipping gives
 * a non-empty result, and refreshes the style adapter. Cancel and progress events are ignored.
 */
package com.rd.xpkuisdk;

import android.text.TextUtils;

import com.rd.downfile.utils.IDownFileListener;
import com.rd.xpkuisdk.AppPaths;
import com.rd.xpkuisdk.FileUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

class SubtitleEditor$19$2 implements IDownFileListener {
    final SubtitleEditor$19 task;
    final JSONObject iconJson;

    SubtitleEditor$19$2(SubtitleEditor$19 task, JSONObject iconJson) {
        this.task = task;
        this.iconJson = iconJson;
    }

    @Override
    public void Canceled(long id) {
    }

    @Override
    public void Finished(long id, String path) {
        File downloadedFile = new File(path);
        File zipFile = new File(downloadedFile.getParent() + "/" + this.iconJson.optString("name") + ".zipp");
        // Whether the renamed file exists, not the rename's return value, decides if unzipping
        // runs.
        downloadedFile.renameTo(zipFile);
        if(zipFile.exists()) {
            try {
                String unzipped = FileUtils.unzipFile(zipFile.getAbsolutePath(), AppPaths.getSubtitleDir());
                if(!TextUtils.isEmpty(unzipped)) {
                    zipFile.delete();
                }

                this.task.editor.subtitleAdapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onProgress(long id, int progress) {
    }
}

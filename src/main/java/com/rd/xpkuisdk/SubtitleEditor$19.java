/*
 * Loads the subtitle style list for the style grid. Styles already cached by EditorPlayer are
 * shown first; then, if the network check passes, the remote list is fetched, each entry is
 * matched against SubtitleCache's local styles and saved through EditorPlayer, and the full list
 * goes to SubtitleCache and, while the panel is visible, to the grid. With no local styles it also
 * starts downloading the icon archive named in the response.
 */
package com.rd.xpkuisdk;

import android.text.TextUtils;

import com.rd.downfile.utils.DownLoadUtils;
import com.rd.lib.utils.CoreUtils;
import com.rd.net.JSONObjectEx;
import com.rd.xpkuisdk.cache.SubtitleCache;
import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.SubtitleRepository;
import com.rd.xpkuisdk.WordStyles.EditorPlayer;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubtitleEditor$19 implements Runnable {
    final SubtitleEditor editor;

    SubtitleEditor$19(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        ArrayList<SubtitleStyle> cachedStyles = EditorPlayer.getInstance().getStyles(this.editor.context);
        SubtitleStyle style;
        if(cachedStyles != null && cachedStyles.size() > 0) {
            this.editor.subtitleAdapter.setItems(cachedStyles);
            this.editor.styleGrid.postDelayed(new SubtitleEditor$19$1(this), 500L);
        }

        // Cleared even when the device is offline or the fetch fails.
        EditorPlayer.getInstance().clearCache();
        String response;
        // A checkNetworkInfo result of 0 skips the request, leaving only the cached list shown.
        if(CoreUtils.checkNetworkInfo(this.editor.context) == 0) {
            response = null;
        } else {
            response = EditorPlayer.getInstance().fetchRemoteData();
        }

        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObjectEx json = new JSONObjectEx(response);
                // Only a code field of 200 is processed; any other response ends the task.
                if(json != null && json.getInt("code") == 200) {
                    ArrayList<SubtitleStyle> localStyles = SubtitleCache.getInstance().getLocalStyles();
                    JSONArray data = json.getJSONArray("data");
                    JSONObject icon = json.getJSONObject("icon");
                    // The icon archive is fetched only when nothing is stored locally; its
                    // download id is the hash of the icon name.
                    if(localStyles.size() == 0) {
                        DownLoadUtils downloader = new DownLoadUtils(icon.optString("name").hashCode(), icon.optString("zimu"), ".zipp");
                        downloader.DownFile(new SubtitleEditor$19$2(this, icon));
                    }

                    int count = data.length();

                    for(int i = 0; i < count; ++i) {
                        JSONObject item = data.getJSONObject(i);
                        style = new SubtitleStyle();
                        style.name = item.optString("name");
                        style.zimu = item.optString("zimu");
                        style.nameHash = style.name.hashCode();
                        // Index is the entry's array position, e.g. the third entry gets 2.
                        style.index = i;
                        style.timeUnix = item.getLong("timeunix");
                        SubtitleStyle localStyle = SubtitleEditor.access$7600(this.editor, localStyles, style);
                        // A matched local style that isSame rejects marks the entry not
                        // downloaded; an accepted match copies the local downloaded flag and, when
                        // set, the local path, which is then passed to
                        // SubtitleRepository.saveFile.
                        if(localStyle != null) {
                            if(!SubtitleCache.getInstance().isSame(style, localStyle)) {
                                style.downloaded = false;
                            } else {
                                style.downloaded = true;
                                style.downloaded = localStyle.downloaded;
                                if(style.downloaded) {
                                    style.localPath = localStyle.localPath;
                                    SubtitleRepository.saveFile(new File(style.localPath), style);
                                }
                            }
                        }

                        // Every remote entry is saved, matched or not.
                        EditorPlayer.getInstance().saveStyle(style);
                    }

                    if(localStyles != null) {
                        localStyles.clear();
                    }

                    ArrayList<SubtitleStyle> allStyles = EditorPlayer.getInstance().getAllStyles();
                    SubtitleCache.getInstance().updateStyles(allStyles);
                    // 0 is View.VISIBLE.
                    if(this.editor.panelView.getVisibility() == 0) {
                        this.editor.subtitleAdapter.setItems(allStyles);
                        this.editor.styleGrid.postDelayed(new SubtitleEditor$19$3(this), 200L);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}

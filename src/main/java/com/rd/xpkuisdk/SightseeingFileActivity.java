/*
 * Builds its screen in code: a title, a multiple-choice list of the non-hidden top-level folders
 * of external storage in sorted order, and a scan button. The button disables itself and collects
 * the absolute paths of the ticked rows. It then runs LocalMusicList.load on a pool thread. When
 * that returns, it sends the update broadcast from the main thread and closes the screen.
 */
package com.rd.xpkuisdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.xpkuisdk.model.LocalMusicList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The custom scan of the local music page: the folders of the shared storage, of which the user
 * ticks those to scan. The scan walks them for audio files (LocalMusicList remembers what it
 * finds), then tells the music lists to rebuild ("intent_update" with "siahtseeingUpdate") and
 * closes.
 */
public class SightseeingFileActivity extends BaseActivity {

    private ListView folderList;
    /**
     * Row i of the list shows folders.get(i), so this order must match the names given to the
     * adapter.
     */
    private final ArrayList<File> folders = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "自定义扫描";
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择要扫描的文件夹");
        root.addView(title);
        // listFiles() returns null when the directory cannot be listed; the list is then empty.
        // Sorting uses File's path order.
        File[] dirs = Environment.getExternalStorageDirectory().listFiles();
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                // Skips plain files and folders whose names start with a dot.
                if (dir.isDirectory() && !dir.getName().startsWith(".")) {
                    folders.add(dir);
                }
            }
        }
        ArrayList<String> names = new ArrayList<String>();
        for (File dir : folders) {
            names.add(dir.getName());
        }
        folderList = new ListView(this);
        folderList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        folderList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        // Zero height with weight 1 makes the list take the space left between the title and the
        // button.
        root.addView(folderList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button scan = new Button(this);
        scan.setText("开始扫描");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled: one scan per screen, which closes when it ends.
                v.setEnabled(false);
                scanChecked();
            }
        });
        root.addView(scan);
        setContentView(root);
    }

    private void scanChecked() {
        final ArrayList<String> dirs = new ArrayList<String>();
        // When nothing is ticked, an empty list is passed to load as is.
        for (int i = 0; i < folders.size(); i++) {
            if (folderList.isItemChecked(i)) {
                dirs.add(folders.get(i).getAbsolutePath());
            }
        }
        // Created on the main thread before the work is handed to the pool.
        final LocalMusicList list = new LocalMusicList(this);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                list.load(1, dirs);
                // Posted to the main looper so the broadcast goes out only after load has
                // returned, and the screen finishes on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent update = new Intent("intent_update");
                        // setPackage limits delivery to this app's own receivers.
                        update.setPackage(getPackageName());
                        update.putExtra("siahtseeingUpdate", true);
                        sendBroadcast(update);
                        finish();
                    }
                });
            }
        });
    }
}

/*
 * Hosts the web transition page and turns its broadcasts into the screen's result.
 * TransitionReceiver remembers the last downloaded name from "webtransitioninfo", ends at once
 * with the chosen name on "checkTransEd", and ends through leave on the close action. leave
 * returns RESULT_OK with the remembered name if any download happened, otherwise RESULT_CANCELED.
 * A back press leaves only when the fragment's confirmExit(true) allows it.
 */
package com.rd.xpkuisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rd.xpkuisdk.fragment.WebTransitionFragment;

/**
 * More transitions: the content server's transition page (WebTransitionFragment), opened by the
 * transition tab for request 255. Using a downloaded transition returns it by name
 * ("checkTransDes") with RESULT_OK; leaving after a download returns RESULT_OK with the name of
 * the last one downloaded, so the tab lists it; leaving otherwise is RESULT_CANCELED. Leaving
 * while downloads run asks first (the page fragment's confirmExit).
 */
public class MoreTransitionActivity extends BaseActivity {

    private WebTransitionFragment webFragment;
    private TransitionReceiver receiver;
    /**
     * Name of the latest download reported by the page; null until one arrives, and each new
     * report replaces it.
     */
    private String downloadedName;
    private String artName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getString(R.string.more_transition);
        artName = getIntent().getStringExtra("TransitionArtName");
        setContentView(R.layout.activity_more_transition);
        ((TextView) findViewById(R.id.title)).setText(R.string.more_transition);
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webFragment = new WebTransitionFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.more_transition_content, webFragment).commit();

        receiver = new TransitionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("checkTransEd");
        filter.addAction("webtransitioninfo");
        filter.addAction("关闭返回");
        // From API 33 the receiver is registered as not exported, so only the app's own broadcasts
        // arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A false answer from confirmExit keeps the screen open.
        if (webFragment.confirmExit(true)) {
            leave();
        }
    }

    private void leave() {
        // A download without a choice still ends with RESULT_OK, so the caller learns of the new
        // transition.
        if (downloadedName != null) {
            Intent data = new Intent();
            data.putExtra("checkTransDes", downloadedName);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private class TransitionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("checkTransEd".equals(action)) {
                Intent data = new Intent();
                data.putExtra("checkTransDes", intent.getStringExtra("checkTransDes"));
                MoreTransitionActivity.this.setResult(RESULT_OK, data);
                finish();
            } else if ("webtransitioninfo".equals(action)) {
                // Only remembered here; the result is set when the screen is left.
                downloadedName = intent.getStringExtra("checkTransDes");
            } else if ("关闭返回".equals(action)) {
                if (intent.getBooleanExtra("是否关闭", false)) {
                    leave();
                }
            }
        }
    }
}

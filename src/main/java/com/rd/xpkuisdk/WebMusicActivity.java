/*
 * Lets the user pick a music track from three pages, web, local and history, held in a pager that
 * moves only through tab clicks, and returns the choice as an activity result. The fragments
 * report back through broadcasts with fixed action strings. The receiver updates the title, the
 * right-hand button and the chosen AudioMusicInfo, and an "item_add" broadcast or the button
 * finishes with that music. The receiver listens only between onResume and onPause, and the
 * AppEnvironment and HistoryStore singletons are initialised in onCreate and released in
 * onDestroy.
 */
package com.rd.xpkuisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.rd.lib.ui.ExtButton;
import com.rd.xpkuisdk.fragment.HistoryMusicFragment;
import com.rd.xpkuisdk.fragment.LocalMusicFragment;
import com.rd.xpkuisdk.fragment.WebMusicFragment;
import com.rd.xpkuisdk.manager.AppEnvironment;
import com.rd.xpkuisdk.manager.HistoryStore;
import com.rd.xpkuisdk.model.AudioMusicInfo;
import com.rd.xpkuisdk.ui.ExtViewPagerNoScroll;

import java.util.ArrayList;

public class WebMusicActivity extends BaseActivity {

    private ExtViewPagerNoScroll pager;
    private ExtButton rightButton;
    private TextView titleView;
    private MusicActionReceiver actionReceiver;
    /**
     * Set as a side effect of constructing MusicPagerAdapter, so it is null until initViews has
     * run.
     */
    private WebMusicFragment musicFragment;
    private IntentFilter filter;
    private MusicPagerAdapter pagerAdapter;
    /**
     * Updated by the "隐藏控制按钮" broadcast, defaulting to true when its "是否显示" extra is absent.
     */
    private boolean showControls = true;
    /**
     * Last track reported by "webmusicinfo" or "item_add"; null until one arrives, and sent back
     * as is by finishWithResult.
     */
    private AudioMusicInfo music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionReceiver = new MusicActionReceiver();
        // Each action here has a branch in MusicActionReceiver; an action left out of the filter
        // is never delivered.
        filter = new IntentFilter();
        filter.addAction("完成按钮");
        filter.addAction("标题栏");
        filter.addAction("webmusicinfo");
        filter.addAction("隐藏控制按钮");
        filter.addAction("item_add");
        pageName = getString(R.string.moreaudio);
        // Initialised before setContentView and initViews, so both singletons are ready before the
        // fragments are built.
        AppEnvironment.getInstance().init(this);
        HistoryStore.getInstance().init(this);
        setContentView(R.layout.activity_web_music);
        initViews();
        pager.setCurrentItem(0);
        int type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onResume() {
        // From Android 13 a receiver must declare its export state; not exported limits delivery
        // to broadcasts from this app.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registration in onResume, so broadcasts sent while the activity is paused
        // are missed.
        unregisterReceiver(actionReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        actionReceiver = null;

        // Released here to match the init calls in onCreate.
        AppEnvironment.getInstance().release();
        HistoryStore.getInstance().release();
    }

    private class MusicPagerAdapter extends FragmentPagerAdapter {
        /**
         * The order gives pager positions 0 web, 1 local and 2 history, which the tab ids in
         * initViews and the receiver's check for position 1 rely on.
         */
        private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);
            musicFragment = new WebMusicFragment();

            fragmentList.add(musicFragment);
            fragmentList.add(new LocalMusicFragment());
            fragmentList.add(new HistoryMusicFragment());
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instances built in the constructor instead of creating a fragment
            // on each call.
            return fragmentList.get(position);
        }

    }

    final void selectPage(int position) {
        switch (position) {
            // Only page 0 resets the title; other pages keep the title the "标题栏" broadcast last
            // set.
            case 0:
                titleView.setText(R.string.activity_label_select_music);
                break;
            default:
                break;
        }
        // This check stops recursion: setCurrentItem fires onPageSelected, which calls back here
        // with the pager already on that position.
        if (pager.getCurrentItem() != position) {
            pager.setCurrentItem(position, true);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.activity_label_select_music);
        rightButton = (ExtButton) findViewById(R.id.right);
        // The button starts hidden and blank; the "完成按钮" broadcast shows and labels it.
        rightButton.setBackgroundResource(0);
        rightButton.setText("");
        rightButton.setVisibility(View.GONE);
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        pager = (ExtViewPagerNoScroll) findViewById(R.id.musicpager);
        pager.setScrollDuration(200);
        pagerAdapter = new MusicPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // A limit of 3 with three pages keeps every fragment alive when switching tabs.
        pager.setOffscreenPageLimit(3);
        // The pages change only from the tabs (the pager ignores swipes).
        final int[] tabs = {R.id.tab_web_music, R.id.tab_local_music, R.id.tab_history_music};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPage(page);
                }
            });
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
    }

    protected void finishWithResult() {
        Intent resultdata = new Intent();
        // The result carries the music under "musicinfo....." even when no track has been reported
        // and it is null.
        resultdata.putExtra("musicinfo.....", music);
        setResult(RESULT_OK, resultdata);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, always reporting a cancelled result.
        setResult(RESULT_CANCELED);
        finish();
    }

    private class MusicActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("标题栏")) {
                String content = intent.getStringExtra("内容");
                // A title is applied only while the local page (position 1) is showing; otherwise
                // the default title is restored.
                if (pager.getCurrentItem() == 1) {
                    titleView.setText(content);
                } else {
                    titleView.setText(R.string.activity_label_select_music);
                }
            } else if (action.equals("完成按钮")) {
                String content = intent.getStringExtra("内容");
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(content);
                // The button is enabled only when the label is exactly "完成"; any other text,
                // including null, shows it greyed and disabled.
                if (TextUtils.equals(content, "完成")) {
                    rightButton.setTextColor(getResources().getColor(R.color.edit_rightbtn_textcolor));
                    rightButton.setEnabled(true);
                } else {
                    rightButton.setTextColor(getResources().getColor(R.color.transparent_white));
                    rightButton.setEnabled(false);
                }
            } else if (action.equals("webmusicinfo")) {
                music = (AudioMusicInfo) intent.getParcelableExtra("内容");
            } else if (action.equals("隐藏控制按钮")) {
                showControls = intent.getBooleanExtra("是否显示", true);
            } else if (action.equals("item_add")) {
                // Unlike "webmusicinfo", this stores the track and finishes at once with it as the
                // result.
                music = (AudioMusicInfo) intent.getParcelableExtra("内容");
                finishWithResult();
            } else {
                // Unmatched actions are only logged.
                Log.d("weizhi ...", intent.getAction());
            }
        }
    }

}

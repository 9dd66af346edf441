/*
 * Shows two theme pages in a two-tab ViewPager and ends the screen through broadcasts. The tabs
 * and the pager select each other: a tab click moves the pager, and a page change marks the tab
 * through selectTab. ThemeReceiver, registered in onCreate and removed in onDestroy, turns a
 * "checkTransEd" broadcast into RESULT_OK with the theme name, and the second action with its
 * boolean extra true into RESULT_CANCELED. The back press asks the web fragment whether leaving is
 * allowed before ending.
 */
package com.rd.xpkuisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rd.xpkuisdk.fragment.MyDownloadThemeFragment;
import com.rd.xpkuisdk.fragment.WebThemeFragment;

/**
 * More themes, opened by the theme tab for request 156: the content server's theme page
 * (WebThemeFragment, downloads and "use") and the downloaded themes (MyDownloadThemeFragment,
 * delete). Using a theme returns its name ("checkTransDes") with RESULT_OK; leaving otherwise is
 * RESULT_CANCELED. Leaving while downloads run asks first (the page fragment's canLeave).
 */
public class MoreThemeActivity extends BaseActivity {

    private ViewPager pager;
    private TextView webTab;
    private TextView myTab;
    private WebThemeFragment webFragment;
    private MyDownloadThemeFragment myFragment;
    private ThemeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getString(R.string.more_theme);
        setContentView(R.layout.activity_more_theme);
        ((TextView) findViewById(R.id.title)).setText(R.string.more_theme);
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webTab = (TextView) findViewById(R.id.tab_web_theme);
        myTab = (TextView) findViewById(R.id.tab_my_theme);
        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        myTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
        webFragment = new WebThemeFragment();
        myFragment = new MyDownloadThemeFragment();
        pager = (ViewPager) findViewById(R.id.theme_pager);
        // Page 0 is always the web fragment and page 1 the download fragment.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? webFragment : myFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the fragment manager gives back fragments it already has,
                // instead of the ones made above, so the fields are pointed at what is really
                // shown; otherwise selectTab and onBackPressed would talk to fragments with no
                // view.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    webFragment = (WebThemeFragment) item;
                } else {
                    myFragment = (MyDownloadThemeFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Marks the first tab, as the pager opens on page 0.
        selectTab(0);

        receiver = new ThemeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("checkTransEd");
        filter.addAction("关闭返回");
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // inside the app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Marks the tab; the downloads tab reloads its list each time it is shown.
     */
    final void selectTab(int position) {
        webTab.setSelected(position == 0);
        myTab.setSelected(position == 1);
        // The download list is refreshed only once the fragment has a view; before it is created
        // there is nothing to reload.
        if (position == 1 && myFragment.getView() != null) {
            myFragment.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // screen.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Without a web view there is nothing to confirm, so the screen ends at once; otherwise
        // canLeave(true) decides, and a false answer keeps the screen open.
        if (webFragment.getView() == null || webFragment.canLeave(true)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private class ThemeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("checkTransEd".equals(action)) {
                Intent data = new Intent();
                // The chosen theme's name is passed on under the same key it arrived with.
                data.putExtra("checkTransDes", intent.getStringExtra("checkTransDes"));
                MoreThemeActivity.this.setResult(RESULT_OK, data);
                finish();
            } else if ("关闭返回".equals(action)) {
                // The extra defaults to false, so the close action without it does nothing.
                if (intent.getBooleanExtra("是否关闭", false)) {
                    MoreThemeActivity.this.setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    }
}

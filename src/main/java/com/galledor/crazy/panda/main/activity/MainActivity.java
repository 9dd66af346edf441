/*
 * Hosts the app's five bottom tabs in a FragmentTabHost: Device, Album, Square, Cinema and Mine,
 * at indices 0 to 4. Each tab view gets its own click listener class, and those classes share this
 * activity's package-private tabHost, fromMyInterest and exitPending fields. EventBus events drive
 * tab changes after a publish or an interest refresh. After a login, the events start the interest
 * sync chain. Back needs two presses within 2000 ms to exit.
 */
package com.galledor.crazy.panda.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.event.CinemaRefreshEvent;
import com.galledor.crazy.panda.event.LoginEvent;
import com.galledor.crazy.panda.event.PublishSuccessEvent;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.interest.MyInterestService;
import com.galledor.crazy.panda.main.fragment.FragmentCinema;
import com.galledor.crazy.panda.main.fragment.FragmentDevice;
import com.galledor.crazy.panda.main.fragment.FragmentMine;
import com.galledor.crazy.panda.main.fragment.FragmentSquare;
import android.support.v4.app.FragmentTabHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registration is paired with the unregister call in onDestroy, so events stop reaching
        // the activity once it is destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        
        initTabs();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CinemaRefreshEvent event) {
        // This only redirects when the user reached the Cinema tab through its own listener, and
        // only if tab 3 is not already showing.
        if (fromMyInterest && tabHost.getCurrentTab() != 3) {
            tabHost.setCurrentTab(3);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PublishSuccessEvent event) {
        // performClick on tab 2's view runs SquareTabClickListener. This clears fromMyInterest and
        // selects Square, the same as a user tap.
        TabWidget tabWidget = tabHost.getTabWidget();
        View squareTabView = tabWidget.getChildTabViewAt(2);
        squareTabView.performClick();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginEvent event) {
        // Only a login, not a logout, starts the interest sync.
        if (event != null && event.isLogin()) {
            initViews();
        }
    }
    
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    private void initViews() {
        // The server interest list is fetched first. InterestSyncFunc then stores it or uploads
        // local choices, and InterestSubscriber handles the outcome. subscribeOn moves the chain
        // to the io scheduler, and no observeOn is applied.
        new MyInterestService(this).getMyInterestList().flatMap(new InterestSyncFunc(this))
                .subscribeOn(Schedulers.io()).subscribe(new InterestSubscriber(this));
    }
    
    /**
     * Package-private so the tab listener classes in this package can switch tabs.
     */
    FragmentTabHost tabHost;
    /**
     * True only after a tap on tab 3's listener; every other tab listener resets it to false.
     */
    boolean          fromMyInterest;
    
    private void initTabs() {
        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        // 实例化TabHost对象，得到TabHost
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // 得到Activity的FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // Tab fragments are placed in fl_main_tab_content and managed by the support
        // FragmentManager.
        tabHost.setup(this, fm, R.id.fl_main_tab_content);
        // 为选项卡添加内容：根据选项卡资源文件，并为每个选项卡指定标签
        Bundle b0 = new Bundle();
        b0.putString("key", "Device");
        RelativeLayout tabDeviceIndicator = (RelativeLayout) layoutInflater.inflate(
                R.layout.main_tab_indicator_device, null);
        tabHost.addTab(tabHost.newTabSpec("Device").setIndicator(tabDeviceIndicator),
                FragmentDevice.class, b0);

        Bundle b1 = new Bundle();
        b1.putString("key", "Album");
        LinearLayout tabAlbumIndicator = (LinearLayout) layoutInflater.inflate(
                R.layout.main_tab_indicator_album, null);
        // No fragment class is given here. AlbumClickListener opens AlbumActivity instead of
        // selecting this tab.
        tabHost.addTab(tabHost.newTabSpec("Album").setIndicator(tabAlbumIndicator), null, b1);

        Bundle b2 = new Bundle();
        b2.putString("key", "Square");
        LinearLayout tabVideoIndicator = (LinearLayout) layoutInflater.inflate(
                R.layout.main_tab_indicator_square, null);
        tabHost.addTab(tabHost.newTabSpec("Square").setIndicator(tabVideoIndicator),
                FragmentSquare.class, b2);

        Bundle b3 = new Bundle();
        b3.putString("key", "Cinema");
        LinearLayout tabCinemaIndicator = (LinearLayout) layoutInflater.inflate(
                R.layout.main_tab_indicator_cinema, null);
        tabHost.addTab(tabHost.newTabSpec("Cinema").setIndicator(tabCinemaIndicator),
                FragmentCinema.class, b3);

        Bundle b4 = new Bundle();
        b4.putString("key", "Mine");
        RelativeLayout tabMineIndicator = (RelativeLayout) layoutInflater.inflate(
                R.layout.main_tab_indicator_mine, null);
        tabHost.addTab(tabHost.newTabSpec("Mine").setIndicator(tabMineIndicator),
                FragmentMine.class, b4);

        // Removes the default dividers and adds a plain background plus a 3-pixel divider line
        // appended to the tab host.
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.getTabWidget().setBackgroundResource(R.color.color_main_tab_bg);
        View line = new View(this);
        line.setBackgroundResource(R.color.color_line_divider);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 3);
        line.setLayoutParams(layoutParams);
        tabHost.addView(line);

        // Every tab view gets the same fixed height from main_tab_height, whatever height its
        // indicator layout declared.
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) getResources()
                    .getDimension(R.dimen.main_tab_height);
        }

        // The listeners below replace the tab views' default click handling. The indices must
        // match the order of the addTab calls above.
        tabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new HomeTabClickListener(this));

        tabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new AlbumClickListener(this));

        tabHost.getTabWidget().getChildTabViewAt(2)
                .setOnClickListener(new SquareTabClickListener(this));

        tabHost.getTabWidget().getChildTabViewAt(3)
                .setOnClickListener(new InterestTabClickListener(this));
        tabHost.getTabWidget().getChildTabViewAt(4).setOnClickListener(new MineTabClickListener(this));
    }
    
    /**
     * True when tab 0, the Device tab, is current.
     */
    public boolean isDeviceFragmentSelected() {
        return tabHost.getCurrentTab() == 0;
    }
    
    /**
     * Set on the first back press and reset by ExitResetTask after 2000 ms.
     */
    boolean exitPending = false;
    
    @Override
    public void onBackPressed() {
        // A second press at 1500 ms finds the flag set and exits. A press at 2500 ms finds it
        // already cleared and starts a new window with the toast.
        if (exitPending) {
            super.onBackPressed();
            app.onExit();
            return;
        }
        exitPending = true;
        showToast(getString(R.string.click_again));
        final Handler handler = new Handler();
        // The Handler is created on the main thread, so the reset runs there too.
        handler.postDelayed(new ExitResetTask(this), 2000);
    }

}

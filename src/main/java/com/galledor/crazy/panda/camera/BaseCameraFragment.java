/*
 * Base for fragments that show the current camera mode: each subclass supplies a layout and its
 * view setup. The base then re-reads the mode from the host CameraActivity and passes it to
 * initViewByMode when the fragment resumes, when it is shown again, and when an EventBus
 * ParamsChangedEvent arrives. The fragment stays registered with EventBus from onCreate to
 * onDestroy. onCreateView must run before any refresh, since it sets activity and helper.
 */
package com.galledor.crazy.panda.camera;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.galledor.crazy.panda.event.ParamsChangedEvent;
import com.galledor.crazy.panda.util.IpcParamConverter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 模式界面fragment基类
 */
public abstract class BaseCameraFragment extends Fragment implements CameraActivity.ModeViewInitializer {
    protected CameraActivity activity;

    protected IpcParamConverter helper;

    protected String currentMode;

    /**
     * Set only after the views are bound and initialized, and never reset here.
     */
    protected boolean viewReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        activity = (CameraActivity) getActivity();

        helper = activity.getHelper();

        ButterKnife.bind(this, view);

        initViews();

        viewReady = true;

        return view;
    }

    @Subscribe
    public void onParamsChanged(ParamsChangedEvent event) {
        refreshMode();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            refreshMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMode();
    }

    protected void refreshMode() {
        currentMode = activity.getCurrentMode();
        // A null or empty mode skips the view setup and leaves the earlier views as they were.
        if (!TextUtils.isEmpty(currentMode))
            initViewByMode(currentMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}

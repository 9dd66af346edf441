/*
 * Lets the user view and change four camera photo settings (white balance, ISO, exposure
 * compensation and colour style) on wheel pickers. initViews sets the row labels, builds the
 * converter and the presenter, loads the style list once and gives each wheel a selection listener
 * that holds this fragment. initViewByMode sends the settings request for a mode, and onIPCReturn
 * fills the wheels from the returned CameraSettings and moves each one to the current value.
 * Because the presenter is built in initViews, initViewByMode must not run before it, and
 * onDestroyView cancels any pending request.
 */
package com.galledor.crazy.panda.camera;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.request.ParamsPresenter;
import com.galledor.crazy.panda.ipc.service.bean.CameraSettings;
import com.galledor.crazy.panda.util.IpcParamConverter;
import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

import java.util.List;

public class FragmentCameraPhotoParams extends BaseCameraFragment implements IPCCommand.ResultCallback {
    private List<String> awbValues;
    private List<String> exposureValues;
    private List<String> isoValues;
    private List<String> styleValues;
    private ParamsPresenter paramsPresenter;
    /**
     * Settings from the most recent response; it is overwritten on every callback, failed ones
     * included.
     */
    private CameraSettings paramsBean;
    @BindView(R.id.tv_first)
    TextView mTvFirst;
    @BindView(R.id.tv_second)
    TextView mTvSecond;
    @BindView(R.id.tv_third)
    TextView mTvThird;
    @BindView(R.id.tv_fourth)
    TextView mTvFourth;

    @BindView(R.id.picker_First)
    WheelPicker mWheelFirst;
    @BindView(R.id.picker_second)
    WheelPicker mWheelSecond;
    @BindView(R.id.picker_third)
    WheelPicker mWheelThird;
    @BindView(R.id.picker_fourth)
    WheelPicker mWheelFourth;

    @BindView(R.id.rl_first)
    RelativeLayout mRlFirst;
    @BindView(R.id.rl_second)
    RelativeLayout mRlSecond;
    @BindView(R.id.rl_third)
    RelativeLayout mRlThird;
    @BindView(R.id.rl_fourth)
    RelativeLayout mRlFourth;

    IpcParamConverter paramsConverter;

    @Override
    protected void initViews() {
        paramsConverter = new IpcParamConverter(getContext(), null);
        mTvFirst.setText(R.string.picmode_white_balance);
        mTvSecond.setText(R.string.picmode_iso);
        mTvThird.setText(R.string.picmode_ev);
        mTvFourth.setText(R.string.picmode_style);

        paramsPresenter = new ParamsPresenter(this);
        // The style list does not depend on the response, so it is loaded once here, while the
        // other three lists are rebuilt on each reply.
        styleValues = paramsConverter.getSupportedColorStyle();

        mWheelFirst.setOnItemSelectedListener(new PhotoParamsAwbSelectListener(this));
        mWheelSecond.setOnItemSelectedListener(new PhotoParamsIntegerSelectListener(this));
        mWheelThird.setOnItemSelectedListener(new PhotoParamsFloatSelectListener(this));
        mWheelFourth.setOnItemSelectedListener(new PhotoParamsStyleSelectListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera_picmode;
    }

    @Override
    public void initViewByMode(String mode) {
        // The presenter was built with this fragment as its callback, so the reply to this request
        // arrives in onIPCReturn.
        paramsPresenter.setParams(mode);
        paramsPresenter.request();
    }

    @Override
    public void onIPCReturn(int action, boolean result, Object data, String error) {
        // The cast runs before the result check, so a failed reply with no data leaves paramsBean
        // null.
        paramsBean = (CameraSettings) data;
        if (result && paramsBean != null) {
            awbValues = paramsConverter.getSupportedAwb();
            isoValues = paramsConverter.parseIntArrayToStringArray(paramsBean.getIso_capacity());
            exposureValues = paramsConverter.parseFloatArrayToStringArray(paramsBean.getEx_compensation_capacity());
            mWheelFirst.setData(awbValues);
            mWheelSecond.setData(isoValues);
            mWheelThird.setData(exposureValues);
            mWheelFourth.setData(styleValues);
            mWheelFirst.setSelectedItemPosition(awbValues.indexOf(paramsConverter.parseAwb(paramsBean.getAwb())));
            // The ISO and EV positions are looked up in the raw capacity lists and applied to the
            // converted string lists, so they match only while the conversion keeps one string per
            // element in the same order. For example, ISO 400 at index 2 of the capacity list
            // selects the third string.
            mWheelSecond.setSelectedItemPosition(paramsBean.getIso_capacity().indexOf(paramsBean.getIso()));
            mWheelThird.setSelectedItemPosition(paramsBean.getEx_compensation_capacity().indexOf(paramsBean.getEx_compensation()));
            //风格的默认位置
            int item = paramsConverter.parseBeanToStyleIndex(paramsBean);
            mWheelFourth.setSelectedItemPosition(item);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the request so a late reply does not reach views that were just torn down.
        paramsPresenter.cancel();
    }
}

/*
 * A dialog fragment, docked to the right edge, that offers four share buttons inside a
 * LiveActivity. Each button handler records a channel and a matching type code and then calls
 * requestShareInfo. That method shows a loading state on the host activity and fetches live info
 * for the chosen type, and ShareInfoSubscriber handles the reply. The PlatformActionListener
 * callbacks turn a share outcome into a toast.
 */
package com.galledor.crazy.panda.live;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.live.api.LiveInfoClient;
import com.galledor.crazy.panda.share.ShareLauncher;
import com.galledor.crazy.panda.util.ToastUtils;

import java.util.HashMap;

public class LiveShareDialog extends DialogFragment implements PlatformActionListener {

    /**
     * Host activity, cast in onCreateView; the dialog must be shown from a LiveActivity or the
     * cast throws.
     */
    LiveActivity liveActivity;
    ShareLauncher shareHelper;

    /**
     * shareChannel and shareType always carry the same number, one as an int and one as a string,
     * set together by the click handlers.
     */
    int shareChannel;
    private String shareType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_live_share, container);
        ButterKnife.bind(this, rootView);

        liveActivity = (LiveActivity) getActivity();

        shareHelper = new ShareLauncher(this, getContext());

        return rootView;
    }

    @OnClick(R.id.iv_live_wechat_to)
    void shareWechartToFriend() {
        shareChannel = 2;
        shareType = "2";

        requestShareInfo();
    }

    @OnClick(R.id.iv_live_wechat_friend)
    void shareWechartToCircle() {
        shareChannel = 5;
        shareType = "5";

        requestShareInfo();
    }

    @OnClick(R.id.iv_live_qq)
    void shareQQ() {
        shareType = "4";
        shareChannel = 4;
        requestShareInfo();
    }

    @OnClick(R.id.iv_live_weibo)
    void shareWeiBo() {
        shareChannel = 3;
        shareType = "3";

        requestShareInfo();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, so the window is adjusted
        // only when it exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Clearing the background drawable removes the default dialog frame; the layout below
            // makes the window full height and only as wide as its content, and the gravity pins
            // it to the right.
            dialog.getWindow().setBackgroundDrawable(null);
            // take up more space than Dialog by default
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Must run after a click handler has set shareType, or shareType is null; the request passes
     * the live id, that type and the constant "1".
     */
    public void requestShareInfo() {
        liveActivity.showLoading(getString(R.string.request_share_url), true, false);
        LiveInfoClient infoClient = new LiveInfoClient(liveActivity);
        infoClient.getLiveInfo(liveActivity.getLiveId(), shareType, "1")
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new ShareInfoSubscriber(this));
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Each callback only shows a toast; the platform, action code and result map are ignored.
        ToastUtils.showToast(R.string.ssdk_oks_share_completed);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.showToast(R.string.ssdk_oks_share_failed);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.showToast(R.string.ssdk_oks_share_canceled);
    }
}

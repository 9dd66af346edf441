/*
 * Full-screen dialog that shares one ShareInfo through ShareSDK. onCreate fills shareParams with
 * the fields common to every platform and attaches one listener per button; each listener sets its
 * own text and platform, checks the client and calls share(). share() checks the network,
 * registers this dialog for result callbacks, starts sharing and dismisses.
 */
package com.galledor.crazy.panda.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.util.NetworkUtils;
import com.galledor.crazy.panda.util.ToastUtils;

import java.util.HashMap;

public class ShareDialog extends Dialog implements PlatformActionListener {

    private LinearLayout qqButton;
    private LinearLayout wechatButton;
    private LinearLayout momentsButton;
    private LinearLayout weiboButton;
    private TextView titleView;
    private TextView cancelView;

    /**
     * Package-private so the click listeners can read info, set text on shareParams and set
     * platform; shareParams stays null until onCreate runs.
     */
    ShareInfo info;
    Platform platform;
    Platform.ShareParams shareParams;

    public ShareDialog(Context context, final ShareInfo info) {
        super(context, R.style.transparent_dialog_theme);
        this.info = info;
        ShareSDK.initSDK(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_view);
        // Widens the window to the whole screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        qqButton = (LinearLayout) findViewById(R.id.ll_share_qq);
        wechatButton = (LinearLayout) findViewById(R.id.ll_share_wexin);
        momentsButton = (LinearLayout) findViewById(R.id.ll_share_weixin_moments);
        weiboButton = (LinearLayout) findViewById(R.id.ll_share_weibo);
        titleView = (TextView) findViewById(R.id.tv_share_title);
        cancelView = (TextView) findViewById(R.id.tv_share_cancel);

        // Title URL, site URL and link all reuse the short URL; the text is left for each
        // listener, and share type 6 matches ShareLauncher.
        shareParams = new Platform.ShareParams();
        shareParams.setImageUrl(info.getPictureurl());
        shareParams.setUrl(info.getShorturl());
        shareParams.setShareType(6);
        shareParams.setTitle(info.getTitle());
        shareParams.setSite(getContext().getString(R.string.app_name));
        shareParams.setSiteUrl(info.getShorturl());
        shareParams.setTitleUrl(info.getShorturl());

        cancelView.setOnClickListener(new CancelClickListener(this));
        qqButton.setOnClickListener(new QqShareClickListener(this));
        wechatButton.setOnClickListener(new WechatShareClickListener(this));
        momentsButton.setOnClickListener(new WechatMomentsClickListener(this));
        weiboButton.setOnClickListener(new WeiboClickListener(this));
    }


    /**
     * Precondition: a listener has set platform and the text. Offline, only a toast shows and the
     * dialog stays open for another try; online, it dismisses right after starting the share,
     * without waiting for the result.
     */
    final void share() {
        if (!NetworkUtils.isNetworkConnected(CPApplication.getApp())) {
            ToastUtils.showToast(CPApplication.getApp().getString(R.string.network_error));
        } else {
            platform.setPlatformActionListener(ShareDialog.this);
            platform.share(shareParams);
            dismiss();
        }
    }


    /**
     * The three callbacks only toast the outcome, ignoring the action code and result map; they
     * may arrive after dismiss.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Toast.makeText(getContext(), getContext().getString(R.string.ssdk_oks_share_completed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Toast.makeText(getContext(), getContext().getString(R.string.ssdk_oks_share_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Toast.makeText(getContext(), getContext().getString(R.string.ssdk_oks_share_canceled), Toast.LENGTH_SHORT).show();
    }
}

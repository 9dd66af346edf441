/*
 * Shares a video to one platform chosen by a channel number without a dialog, reporting the
 * outcome to the caller's listener. shareVideo stores its inputs, fills the one ShareParams kept
 * for the launcher's lifetime and dispatches by channel. Each shareTo method then sets its own
 * text, checks the client and shares. When a client check fails, only a toast shows and the
 * listener gets no call.
 */
package com.galledor.crazy.panda.share;

import android.content.Context;
import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galledor.crazy.panda.util.ToastUtils;

public class ShareLauncher {

    private PlatformActionListener listener;
    private Context context;

    private String shareTitle;
    private String title;
    private String description;
    private String imageUrl;
    private String videoId;
    private String url;
    private String introText; //share introduction text

    /**
     * Reused by every shareVideo call, which resets the image, URLs, site and title, while the
     * chosen channel resets the text.
     */
    private Platform.ShareParams params;


    public ShareLauncher(PlatformActionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        // ShareSDK must be initialised before any getPlatform call in the shareTo methods.
        ShareSDK.initSDK(this.context);

        params = new Platform.ShareParams();
    }

    public void shareVideo(int channelId, String url, String title, String videoId, String imageUrl, String description, String introText) {
        this.url = url;
        this.title = title;
        this.videoId = videoId;
        this.imageUrl = imageUrl;
        this.description = description;
        this.introText = introText;

        // A null or empty title falls back to the default title string; only shareTitle reaches
        // the params and the Weibo text.
        if (TextUtils.isEmpty(title)) {
            this.shareTitle = context.getString(R.string.share_vid_default_title);
        } else {
            this.shareTitle = title;
        }

        params.setImageUrl(this.imageUrl);
        params.setUrl(this.url);
        params.setShareType(6);
        params.setSite(context.getString(R.string.app_name));
        params.setSiteUrl(this.url);
        params.setTitleUrl(this.url);
        params.setTitle(shareTitle);

        // Any other channel number shares nothing, though the params above are already updated.
        switch (channelId) {
            case 2://wechat
                shareToWechat();
                break;
            case 3://weibo
                shareToWeibo();
                break;
            case 4://qq
                shareToQq();
                break;
            case 5://moments
                shareToMoments();
                break;
            default:
                break;
        }
    }

    private void shareToQq() {
        params.setText(introText);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (!qq.isClientValid()) {
            ToastUtils.showToast(R.string.ssdk_qq_client_inavailable);
        } else {
            qq.setPlatformActionListener(listener);
            qq.share(params);
        }
    }

    private void shareToWechat() {
        params.setText(introText);
        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        if (!wechat.isClientValid()) {
            ToastUtils.showToast(R.string.ssdk_wechat_client_inavailable);
        } else {
            wechat.setPlatformActionListener(listener);
            wechat.share(params);
        }
    }

    private void shareToMoments() {
        params.setText(introText);
        Platform moments = ShareSDK.getPlatform(context, WechatMoments.NAME);
        if (!moments.isClientValid()) {
            ToastUtils.showToast(R.string.ssdk_wechat_client_inavailable);
        } else {
            moments.setPlatformActionListener(listener);
            moments.share(params);
        }

    }

    private void shareToWeibo() {
        // Example: shareTitle Cat, introText Funny and url u give [Cat]Funnyu, with no separators
        // added; a null introText or url appears as the word null.
        params.setText("[" + shareTitle + "]" + introText + url);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (!weibo.isClientValid()) {
            ToastUtils.showToast(R.string.ssdk_weibo_client_inavailable);
        } else {
            weibo.setPlatformActionListener(listener);
            weibo.SSOSetting(false);
            weibo.share(params);
        }
    }
}

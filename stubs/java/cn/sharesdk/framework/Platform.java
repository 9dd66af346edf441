// Stand-in for ShareSDK's cn.sharesdk.framework.Platform, which is not served: nothing is shared and no one signs in; every share (action 9) or user request (action 8) ends in onError on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    public abstract String getName();

    /**
     * The client app is taken as present, so the caller's own flow goes on to share() or
     * showUser(), which then report the error.
     */
    public boolean isClientValid() {
        // ShareSDK's isClientValid checks whether the platform's own app is installed on the
        // device; this one never looks.
        return true;
    }

    /**
     * No account is ever authorised here.
     */
    public boolean isAuthValid() {
        return false;
    }

    /**
     * Does nothing here, while ShareSDK's removeAccount clears the platform's stored
     * authorisation.
     */
    public void removeAccount(boolean removeCookie) {
    }

    /**
     * The flag is ignored here; in ShareSDK, passing true turns off single sign-on through the
     * platform's app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        reportError(ACTION_USER_INFOR, "sign-in through " + getName() + " is not available in this build");
    }

    public void share(ShareParams params) {
        reportError(ACTION_SHARE, "sharing to " + getName() + " is not available in this build");
    }

    private void reportError(final int action, final String message) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, action, new UnsupportedOperationException(message));
            }
        });
    }

    /**
     * The values a share carries.
     */
    public static class ShareParams {
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;
        private String title;
        private String site;
        private String siteUrl;
        private String titleUrl;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSite() {
            return site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }
    }
}

// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb, which is not served: the stored user of a platform; nobody signs in here, so every value is null.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserIcon() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserGender() {
        return null;
    }
}

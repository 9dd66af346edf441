/*
 * Holds the parsed reply of an upgrade check: a top-level type, an optional app section, an
 * optional camera firmware section and an untyped ipclist. Every part is a plain bean with a
 * no-argument constructor and getter/setter pairs, so JSON tools can fill it and write it by
 * property name. AppVersionActivity reads description and isforce from AppUpgradeInfo, and it
 * writes a whole IpcBean to JSON with fastjson before it prompts for a camera upgrade.
 */
package com.galledor.crazy.panda.version;

import java.io.Serializable;
import java.util.List;

public class CheckUpgradeDataBean {

    /**
     * Kept as received; nothing here interprets the value.
     */
    private int type;
    /**
     * Null when the reply has no app section, and showAppUpgradeDialog then does nothing.
     */
    private AppUpgradeInfo app;
    /**
     * Null when there is no camera section, and showIpcUpgradeDialog then neither stores nor
     * prompts.
     */
    private IpcBean ipc;
    /**
     * Elements are held as plain Objects, so any reader works with them untyped.
     */
    private List<Object> ipclist;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AppUpgradeInfo getApp() {
        return app;
    }

    public void setApp(AppUpgradeInfo app) {
        this.app = app;
    }

    public IpcBean getIpc() {
        return ipc;
    }

    public void setIpc(IpcBean ipc) {
        this.ipc = ipc;
    }

    public List<Object> getIpclist() {
        return ipclist;
    }

    public void setIpclist(List<Object> ipclist) {
        this.ipclist = ipclist;
    }

    //app 信息
    public static class AppUpgradeInfo {

        /**
         * The getter and setter names here define the property names, so renaming one changes the
         * JSON key it maps to.
         */
        private String platform;
        private String version;
        private String packageprefix;
        private String description;
        /**
         * showAppUpgradeDialog compares this with 1: 1 makes the prompt mandatory, and any other
         * value, including the default 0 when the key is never set, lets the user postpone.
         */
        private int isforce;
        private String fileurl;
        /**
         * Size, checksum and release time are all kept as text, so nothing here parses or checks
         * them.
         */
        private String filesize;
        private String md5;
        private String releasetime;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getPackageprefix() {
            return packageprefix;
        }

        public void setPackageprefix(String packageprefix) {
            this.packageprefix = packageprefix;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getIsforce() {
            return isforce;
        }

        public void setIsforce(int isforce) {
            this.isforce = isforce;
        }

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }

        public String getFilesize() {
            return filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getReleasetime() {
            return releasetime;
        }

        public void setReleasetime(String releasetime) {
            this.releasetime = releasetime;
        }
    }

    //ipc 信息
    public static class IpcBean implements Serializable {

        /**
         * Serializable so it can also go through Java serialization; fastjson writes every
         * getter-backed property here, index and type included, when AppVersionActivity saves the
         * bean in SettingsPrefs.
         */
        private int index;
        private int type;
        private String hdtype;
        private String version;
        private String packageprefix;
        private String description;
        /**
         * showIpcUpgradeDialog offers a later button whatever this holds; it does not read this
         * value.
         */
        private int isforce;
        private String fileurl;
        private String filesize;
        private String extension;
        private String md5;
        /**
         * Kept as text as received, like the app section's release time.
         */
        private String releasetime;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getHdtype() {
            return hdtype;
        }

        public void setHdtype(String hdtype) {
            this.hdtype = hdtype;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getPackageprefix() {
            return packageprefix;
        }

        public void setPackageprefix(String packageprefix) {
            this.packageprefix = packageprefix;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getIsforce() {
            return isforce;
        }

        public void setIsforce(int isforce) {
            this.isforce = isforce;
        }

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }

        public String getFilesize() {
            return filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getReleasetime() {
            return releasetime;
        }

        public void setReleasetime(String releasetime) {
            this.releasetime = releasetime;
        }
    }
}

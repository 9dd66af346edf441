/*
 * Mutable record for one downloaded transition, filled through setters. Nothing here checks the
 * paths, so a task that has not been unpacked simply returns null for localPath, iconPath and
 * configPath. getDescription returns the same value as getName.
 */
package com.rd.xpkuisdk.model;

/**
 * One transition downloaded from the content server: the id the page gave the download, the
 * server's transition id, its name (the key the page uses it by), the zip URL and, once unpacked,
 * where it lies (folder, icon.png and the &lt;name&gt;.kxfx file).
 */
public class DownloadTask {
    private long id;
    private String transitionId;
    private String name;
    private String url;
    /**
     * null until it is set after the zip is unpacked, as are iconPath and configPath.
     */
    private String localPath;
    private String iconPath;
    private String configPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTransitionId() {
        return transitionId;
    }

    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * What the transition list shows for it and matches it by: its name.
     */
    public String getDescription() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }
}

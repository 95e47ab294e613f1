package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The latest released version of the app.
 */
public class VersionCheckResult {
    /**
     * Compared with the installed versionCode.
     */
    @SerializedName("versionCode")
    private int versionCode;
    /**
     * The version name, for display.
     */
    @SerializedName("version")
    private String version;
    /**
     * Release notes.
     */
    @SerializedName("content")
    private String content;
    /**
     * Absolute URL of the APK.
     */
    @SerializedName("url")
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

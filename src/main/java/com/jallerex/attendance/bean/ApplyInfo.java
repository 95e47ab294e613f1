package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One of my applications, as listed by the server.
 */
public class ApplyInfo {
    @SerializedName("info")
    private String info;
    @SerializedName("summary")
    private String summary;
    /**
     * Already formatted for display by the server.
     */
    @SerializedName("time")
    private String time;
    /**
     * The application kind, such as leave or trip; it picks the row icon.
     */
    @SerializedName("type")
    private String type;
    /**
     * The detail page opened in the web view.
     */
    @SerializedName("url")
    private String url;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

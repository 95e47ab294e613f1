package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One request waiting for, or already given, my approval, as listed by the server.
 */
public class ApprovalInfo {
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
     * Avatar URL of the applicant.
     */
    @SerializedName("profile")
    private String profile;
    /**
     * The applicant. Unboxed by the list, so the server must always send it.
     */
    @SerializedName("eid")
    private Integer eid;
    @SerializedName("name")
    private String name;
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

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public Integer getEid() {
        return eid;
    }

    public void setEid(Integer eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

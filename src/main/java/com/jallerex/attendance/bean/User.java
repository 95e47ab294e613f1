package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in account.
 */
public class User {
    /**
     * Null when not logged in.
     */
    @SerializedName("uid")
    private Integer uid;
    /**
     * The current company; null or not positive when the user has none.
     */
    @SerializedName("cid")
    private Integer cid;
    /**
     * Every company the user belongs to, used as push tags.
     */
    @SerializedName("cids")
    private Integer[] cids;
    /**
     * After login, 0 switches straight into cid (after showing warningMsg, if any); anything else
     * opens the company screen.
     */
    @SerializedName("status")
    private int status;
    /**
     * Optional warning shown before switching into the company.
     */
    @SerializedName("warningMsg")
    private String warningMsg;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public Integer[] getCids() {
        return cids;
    }

    public void setCids(Integer[] cids) {
        this.cids = cids;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWarningMsg() {
        return warningMsg;
    }

    public void setWarningMsg(String warningMsg) {
        this.warningMsg = warningMsg;
    }
}

package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An employee's full details. The extra fields are read by name through reflection
 * ("qq" gives getQq), so their getters must stay public and return String.
 */
public class EmployeeInfo extends Employee {
    /**
     * male or female (男 or 女 are accepted too).
     */
    @SerializedName("sex")
    private String sex;
    @SerializedName("email")
    private String email;
    @SerializedName("nick")
    private String nick;
    @SerializedName("officeLocation")
    private String officeLocation;
    @SerializedName("companyTel")
    private String companyTel;
    @SerializedName("jobNumber")
    private String jobNumber;
    @SerializedName("weixin")
    private String weixin;
    @SerializedName("qq")
    private String qq;
    /**
     * The phone client the account is bound to; empty when none.
     */
    @SerializedName("clientInfo")
    private String clientInfo;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getOfficeLocation() {
        return officeLocation;
    }

    public void setOfficeLocation(String officeLocation) {
        this.officeLocation = officeLocation;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * Never null: callers test it with isEmpty(), so an absent value reads as "".
     */
    public String getClientInfo() {
        return clientInfo == null ? "" : clientInfo;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }
}

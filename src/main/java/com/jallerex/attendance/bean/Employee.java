package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;
import com.jallerex.attendance.annotation.Column;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * An employee, from the server or from the employee table. The @Column fields must stay declared
 * here, not on EmployeeInfo, with public setters of their exact types, for BaseDao to fill them.
 */
public class Employee implements Serializable {
    @Column("eid")
    @SerializedName("eid")
    private Integer eid;
    @Column("uid")
    @SerializedName("uid")
    private Integer uid;
    @Column("cid")
    @SerializedName("cid")
    private Integer cid;
    @Column("name")
    @SerializedName("name")
    private String name;
    @Column("phone")
    @SerializedName("phone")
    private String phone;
    @Column("pinyin")
    @SerializedName("pinyin")
    private String pinyin;
    /**
     * Avatar URL.
     */
    @Column("profile")
    @SerializedName("profile")
    private String profile;
    @Column("position")
    @SerializedName("position")
    private String position;
    @Column("dep_id")
    @SerializedName("depId")
    private Integer depId;
    /**
     * Sort weight; higher comes first.
     */
    @Column("weights")
    @SerializedName("weights")
    private Integer weights;
    /**
     * Not stored. A synced employee is kept only while this is 0 and workStatus is "ON".
     */
    @SerializedName("status")
    private int status;
    @SerializedName("workStatus")
    private String workStatus;

    /**
     * True when the name, phone or pinyin contains kw as it is (case-sensitive). Fields that are
     * null never match.
     */
    public boolean search(String kw) {
        return StringUtils.contains(name, kw) || StringUtils.contains(phone, kw)
                || StringUtils.contains(pinyin, kw);
    }

    public Integer getEid() {
        return eid;
    }

    public void setEid(Integer eid) {
        this.eid = eid;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Integer getDepId() {
        return depId;
    }

    public void setDepId(Integer depId) {
        this.depId = depId;
    }

    public Integer getWeights() {
        return weights;
    }

    public void setWeights(Integer weights) {
        this.weights = weights;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }
}

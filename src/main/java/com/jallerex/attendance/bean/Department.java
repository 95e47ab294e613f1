package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;
import com.jallerex.attendance.annotation.Column;

import java.io.Serializable;

/**
 * A department, from the server or from the department table. The @Column fields must stay
 * declared here, with public setters of their exact types, for BaseDao to fill them.
 */
public class Department implements Serializable {
    /**
     * Null for a department not yet created on the server.
     */
    @Column("did")
    @SerializedName("did")
    private Integer did;
    @Column("cid")
    @SerializedName("cid")
    private Integer cid;
    @Column("name")
    @SerializedName("name")
    private String name;
    /**
     * 0 for a top-level department.
     */
    @Column("parent_dep_id")
    @SerializedName("parentDepId")
    private Integer parentDepId;
    @Column("level")
    @SerializedName("level")
    private Integer level;
    /**
     * Counted by DepartmentDao from the cached tree; neither sent by the server nor stored. Null
     * for a department without children.
     */
    private Integer childCount;

    public Integer getDid() {
        return did;
    }

    public void setDid(Integer did) {
        this.did = did;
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

    public Integer getParentDepId() {
        return parentDepId;
    }

    public void setParentDepId(Integer parentDepId) {
        this.parentDepId = parentDepId;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getChildCount() {
        return childCount;
    }

    public void setChildCount(Integer childCount) {
        this.childCount = childCount;
    }
}

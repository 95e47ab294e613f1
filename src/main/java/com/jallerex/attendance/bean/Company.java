/*
 * Holds a company's profile as Gson reads it from the server, each field bound by @SerializedName
 * to a JSON key of the same name, so a field can be renamed in Java without changing the key. The
 * province, city, district, address, latitude and longitude fields use the same names as the
 * extras the map picker returns. CompanyInfo extends it without adding fields, so an edit's answer
 * can be stored as the current Company.
 */
package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The current company's name and address. Serializable so it can travel as an intent extra.
 */
public class Company implements Serializable {
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("shortName")
    private String shortName;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("district")
    private String district;
    /**
     * Kept apart from province, city and district, which have their own fields.
     */
    @SerializedName("address")
    private String address;
    /**
     * 0 when the server sends none.
     */
    @SerializedName("latitude")
    private double latitude;
    /**
     * A primitive like latitude, so a missing key leaves 0 rather than null.
     */
    @SerializedName("longitude")
    private double longitude;
    /**
     * Display name of the industry; the id is only ever sent, never read back.
     */
    @SerializedName("industryName")
    private String industryName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }
}

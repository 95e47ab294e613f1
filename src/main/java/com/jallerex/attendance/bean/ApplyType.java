package com.jallerex.attendance.bean;

/**
 * One entry of the application centre: name, form page and an icon resource id.
 */
public class ApplyType {
    private String name;
    private String url;
    /**
     * Holds a drawable resource id.
     */
    private int icon;

    public ApplyType(String name, String url, int icon) {
        this.name = name;
        this.url = url;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getIcon() {
        return icon;
    }
}

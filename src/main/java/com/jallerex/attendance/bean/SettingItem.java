package com.jallerex.attendance.bean;

/**
 * One settings row: an optional icon, a title, an optional value text and a tip badge flag.
 */
public class SettingItem {
    /**
     * Holds a drawable resource id; 0 means no icon.
     */
    private int icon;
    private String title;
    private String value;
    /**
     * Shows the tip badge.
     */
    private boolean tip;

    public SettingItem(String title) {
        this.title = title;
    }

    public SettingItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public SettingItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public boolean hasIcon() {
        return icon > 0;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }
}

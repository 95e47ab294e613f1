/*
 * Display model for one scanned access point: SSID, BSSID, whether it is the current connection,
 * and a drawable id for its signal strength. BaseWifiListActivity.resetWifiList builds one per
 * scan result.
 */
package com.jallerex.attendance.bean;

import android.net.wifi.WifiManager;

import com.jallerex.attendance.R;

public class WifiScanInfo {
    private String ssid;
    private String bssid;
    /**
     * Stays 0 until setLevel is called.
     */
    private int levelResId;
    private boolean isConnect = false;

    public WifiScanInfo(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public int getLevelResId() {
        return levelResId;
    }

    /**
     * Takes a raw RSSI value and buckets it into five levels, 0 to 4, with calculateSignalLevel,
     * then picks the matching icon; for example, the strongest bucket, 4, selects ic_wifi_4.
     */
    public void setLevel(int level) {
        switch (WifiManager.calculateSignalLevel(level, 5)) {
            case 0:
                levelResId = R.drawable.ic_wifi_0;
                break;
            case 1:
                levelResId = R.drawable.ic_wifi_1;
                break;
            case 2:
                levelResId = R.drawable.ic_wifi_2;
                break;
            case 3:
                levelResId = R.drawable.ic_wifi_3;
                break;
            case 4:
                levelResId = R.drawable.ic_wifi_4;
                break;
            // With five levels the result is always 0 to 4, so this branch leaves levelResId
            // unchanged.
            default:
                break;
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public WifiScanInfo setIsConnect(boolean isConnect) {
        this.isConnect = isConnect;
        return this;
    }

    public boolean isConnect() {
        return isConnect;
    }
}

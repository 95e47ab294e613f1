/*
 * Lists the Wi-Fi networks the phone has scanned, with the scanning and list handled by
 * BaseWifiListActivity. When a network is tapped, its BSSID is first checked with the server
 * through companyWifiInfo. Only on success does AddDeviceActivity open, with the network's ssid,
 * bssid and a wifi type passed as extras. When that activity returns OK, a main sync broadcast is
 * sent and this screen closes; a failed check shows the server message instead.
 */
package com.jallerex.attendance.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseWifiListActivity;
import com.jallerex.attendance.bean.WifiScanInfo;

/**
 * 手机扫描Wi-Fi列表
 */
public class WifiListActivity extends BaseWifiListActivity {

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_wifi_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row's tag is the adapter's ViewHolder, whose data is that row's WifiScanInfo; the
        // casts rely on the adapter setting both.
        AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
        WifiScanInfo wifiScanInfo = (WifiScanInfo) viewHolder.getData();
        final String ssid = wifiScanInfo.getSsid();
        final String bssid = wifiScanInfo.getBssid();

        // Only the BSSID is sent. The response data is ignored, so the check acts only as a
        // success-or-failure gate.
        RemoteApiClient.companyWifiInfo(bssid, new RemoteApiClient.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                Intent intent = new Intent(WifiListActivity.this, AddDeviceActivity.class);
                intent.putExtra("ssid", ssid);
                intent.putExtra("bssid", bssid);
                intent.putExtra("type", "wifi");
                // The result comes back in onActivityResult under addWifiDevice.
                startActivityForResult(intent, AppConst.RequestCode.addWifiDevice);
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only addWifiDevice is handled; other request codes fall through, and super is not called
        // here.
        switch (requestCode) {
            case AppConst.RequestCode.addWifiDevice:
                if (resultCode == RESULT_OK) {
                    sendMainSyncBroadcast();
                    // Closing this screen after a successful add returns the user to the screen
                    // that opened the list.
                    WifiListActivity.this.finish();
                }
                break;
        }
    }
}

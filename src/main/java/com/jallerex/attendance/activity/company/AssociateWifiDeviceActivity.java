/*
 * Setup step that links a Wi-Fi network as an attendance point: the base class lists scanned
 * networks, and tapping one sends its BSSID to the server through wifiInfo. A success continues to
 * AttendanceSettingActivity with the SSID and BSSID plus all incoming extras; a failure shows the
 * server message as a toast. The header's skip button closes this screen and opens
 * CompanyInitializationSettingActivity with the same extras.
 */
package com.jallerex.attendance.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseWifiListActivity;
import com.jallerex.attendance.bean.WifiScanInfo;

public class AssociateWifiDeviceActivity extends BaseWifiListActivity {

    @Override
    protected boolean checkCompany() {
        return false;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_associate_wifi;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showRightTextBtn("跳过");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's WifiScanInfo comes from the ViewHolder in the view's tag; ssid and
        // bssid are final so the response handler can read them when the answer arrives.
        AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
        final WifiScanInfo wifiScanInfo = (WifiScanInfo) viewHolder.getData();
        final String ssid = wifiScanInfo.getSsid();
        final String bssid = wifiScanInfo.getBssid();
        // Only the BSSID is sent to the server; the SSID is just forwarded.
        RemoteApiClient.wifiInfo(bssid, new RemoteApiClient.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                Intent intent = new Intent(AssociateWifiDeviceActivity.this, AttendanceSettingActivity.class);
                intent.putExtras(getIntent());
                // TYPE_WIFI makes AttendanceSettingActivity store the device name under
                // "wifiName".
                intent.putExtra(AttendanceSettingActivity.TYPE_KEY, AttendanceSettingActivity.TYPE_WIFI);
                intent.putExtra("wifiSSID", ssid);
                intent.putExtra("wifiBSSID", bssid);
                startActivity(intent);
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        finish();
        Intent intent = new Intent(AssociateWifiDeviceActivity.this, CompanyInitializationSettingActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
    }

}

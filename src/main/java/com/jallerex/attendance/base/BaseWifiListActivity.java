/*
 * Lists nearby Wi-Fi access points and keeps prompting the user to switch Wi-Fi on until it is on.
 * init registers a receiver for scan-result and signal-strength broadcasts and posts a runnable
 * that calls requireWifi immediately and then every five seconds; onDestroy undoes both.
 * requireWifi either rebuilds the list from the WifiManager's latest scan results or, while Wi-Fi
 * is off, manages a non-cancelable prompt. The isOpeningWifi flag, which is set on accept and
 * cleared on resume or on scan results, stops the prompt from reappearing while Wi-Fi is turning
 * on.
 */
package com.jallerex.attendance.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.WifiListAdapter;
import com.jallerex.attendance.bean.WifiScanInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseWifiListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled in by BaseWifiListActivity$$ViewBinder from R.id.wifi_list.
     */
    @Bind(R.id.wifi_list)
    protected ListView wifiListView;
    protected WifiManager wifiManager;
    protected WifiListAdapter wifiListAdapter;

    private AlertDialog alertDialog;

    /**
     * Shared with wifiListAdapter; resetWifiList clears and refills this same instance rather than
     * replacing it.
     */
    private List<WifiScanInfo> wifiScanInfoList = new ArrayList<>();

    /**
     * True from the positive tap until the next onResume or scan-results broadcast; while true,
     * requireWifi will not show the prompt again.
     */
    private boolean isOpeningWifi = false;

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            requireWifi();
            // Reposting itself turns one post into a loop on the main thread that runs until
            // onDestroy removes it.
            handler.postDelayed(runnable, 5 * 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        setEmptyView(wifiListView, "未搜索到WIFI列表", R.drawable.ic_no_wifi);
        wifiListAdapter = new WifiListAdapter(this, wifiScanInfoList);
        wifiListView.setAdapter(wifiListAdapter);
        wifiListView.setOnItemClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        // Paired with unregisterReceiver in onDestroy; registering twice or skipping the
        // unregister would unbalance them.
        registerReceiver(wifiStateBroadcastReceiver, intentFilter);

        // The first check runs on the next main-loop turn; later ones follow at five-second
        // intervals.
        handler.post(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen drops any pending turn-on, so the prompt can show again on the
        // next tick if Wi-Fi is still off.
        isOpeningWifi = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wifiStateBroadcastReceiver);
        // Without this the five-second loop would keep calling requireWifi on a destroyed
        // activity.
        handler.removeCallbacks(runnable);
    }

    protected void requireWifi() {
        if (!wifiManager.isWifiEnabled()) {
            // The first tick with Wi-Fi off only builds the dialog; it is first shown five seconds
            // later if Wi-Fi is still off.
            if (alertDialog == null) {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                wifiManager.setWifiEnabled(true);
                                // Blocks the prompt until scan results arrive, which is taken as
                                // the sign that Wi-Fi is up.
                                isOpeningWifi = true;
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                // Declining closes the whole activity.
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                };
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle("是否开启WIFI?")
                        .setPositiveButton("开启", onClickListener)
                        .setNegativeButton("取消", onClickListener)
                        .setCancelable(false)
                        .create();
            } else if (!isOpeningWifi && !alertDialog.isShowing()) {
                alertDialog.show();
            }
        } else {//当已经开启了wifi,显示wifi列表
            resetWifiList();
        }
    }

    private BroadcastReceiver wifiStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Closes any prompt still open; the list itself is refreshed by the next tick or
                // RSSI broadcast, not here.
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    isOpeningWifi = false;
                    break;
                case WifiManager.RSSI_CHANGED_ACTION:
                    // Every signal change rebuilds the whole list, so the level icons and the
                    // connected mark stay current.
                    resetWifiList();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Item clicks do nothing here; subclasses can override this.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Builds one entry per scan result, marks it connected when its BSSID equals the current
     * connection's BSSID, and sets its signal icon. For example, with results A and B where the
     * phone is joined to B, only B is marked connected.
     */
    private void resetWifiList() {
        wifiScanInfoList.clear();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (ScanResult scanResult :scanResults) {
            WifiScanInfo wifiScanInfo = new WifiScanInfo(scanResult.SSID, scanResult.BSSID);
            wifiScanInfo.setIsConnect(scanResult.BSSID.equals(wifiInfo.getBSSID()));
            wifiScanInfo.setLevel(scanResult.level);
            wifiScanInfoList.add(wifiScanInfo);
        }

        // The same list instance is passed back, so the adapter sees the refilled contents.
        wifiListAdapter.reset(wifiScanInfoList);

    }
}

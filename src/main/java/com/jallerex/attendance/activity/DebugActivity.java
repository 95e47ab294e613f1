/*
 * Developer screen that shows wifi and location diagnostics and test date and time pickers. init
 * points every button at this activity's onClick, prepares one reusable dialog for text results,
 * and creates a location client whose fixes arrive in onLocationChanged. onDestroy tears that
 * client down. The switch writes AppContext.isDeveloper directly and then calls
 * sendMainSyncBroadcast.
 */
package com.jallerex.attendance.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TimePicker;

import butterknife.Bind;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.widget.SwitchButton;

import java.util.List;

import org.joda.time.DateTime;

public class DebugActivity extends BaseActivity implements AMapLocationListener{

    @Bind(R.id.developer_switch)
    SwitchButton developerSwitch;

    @Bind(R.id.wifi_info_btn)
    Button wifiInfoBtn;

    @Bind(R.id.wifi_list_btn)
    Button wifiListBtn;

    @Bind(R.id.locate_btn)
    Button locateBtn;

    @Bind(R.id.new_features_test_btn)
    Button newFeaturesTestBtn;

    @Bind(R.id.date_picker_btn)
    Button datePickerBtn;

    @Bind(R.id.time_picker_btn)
    Button timePickerBtn;

    private WifiManager wifiManager;

    /**
     * Shared by the wifi info button and the location callback, so a newer result replaces the
     * message in the same dialog.
     */
    private AlertDialog alertDialog;

    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_debug;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // setChecked runs before the listener is attached, so showing the current flag does not
        // itself fire a sync broadcast.
        developerSwitch.setChecked(AppContext.isDeveloper);

        developerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppContext.isDeveloper = isChecked;
                sendMainSyncBroadcast();
            }
        });

        alertDialog = new AlertDialog.Builder(this).create();

        wifiInfoBtn.setOnClickListener(this);

        wifiListBtn.setOnClickListener(this);

        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        locateBtn.setOnClickListener(this);

        // Built with the application context rather than the activity, and given the option from
        // getLocationOption before any start.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(getLocationOption());

        newFeaturesTestBtn.setOnClickListener(this);

        datePickerBtn.setOnClickListener(this);

        timePickerBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops, unregisters and then destroys the client, so no location callback reaches the
        // finished activity.
        locationClient.stopLocation();
        locationClient.unRegisterLocationListener(this);
        locationClient.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_info_btn:
                alertDialog.setMessage(wifiManager.getConnectionInfo().toString());
                alertDialog.show();
                break;
            case R.id.wifi_list_btn:
                // ssids is filled in the same order as scanResults, so the tapped index i picks
                // the matching ScanResult for its BSSID.
                final List<ScanResult> scanResults = wifiManager.getScanResults();
                int size = scanResults.size();
                CharSequence[] ssids = new CharSequence[size];
                for (int i = 0; i < size; i++) {
                    ScanResult scanResult = scanResults.get(i);
                    ssids[i] = scanResult.SSID;
                }
                new AlertDialog.Builder(this).setItems(ssids, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ScanResult scanResult = scanResults.get(i);
                        showToast("BSSID:" + scanResult.BSSID);
                    }
                }).show();
                break;
            case R.id.locate_btn:
                // Each tap starts the client; results are shown by onLocationChanged.
                locationClient.startLocation();
                break;
            case R.id.new_features_test_btn:
                toWebView("/app/employee/devtest.htm");
                break;
            case R.id.date_picker_btn:
                // getMonthOfYear is 1-based: in March it gives 3, the dialog receives 2, and
                // onDateSet adds 1 back so the toast shows 03.
                DateTime dateTime = DateTime.now();
                // DatePickerDialog 的月份从0开始
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        showToast(String.format("%d-%02d-%02d", year, month+1, day));
                    }
                },dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth()).show();
                break;
            case R.id.time_picker_btn:
                // Opens at 09:00 in 24-hour mode; picking hour 9, minute 5 shows 09:05.
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        showToast(String.format("%02d:%02d", hour, minute));
                    }
                }, 9, 0, true).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        alertDialog.setMessage("地址：" + aMapLocation.getAddress() + "\n坐标 lat:" + aMapLocation.getLatitude() + " long:" + aMapLocation.getLongitude());
        alertDialog.show();
    }
}

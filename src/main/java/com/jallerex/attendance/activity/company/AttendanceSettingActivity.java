/*
 * Setup step that asks for a name for the device chosen on the previous screen. The TYPE_KEY
 * extra, set by the Wi-Fi or QR code screen, decides which extra key carries the name. The
 * header's next button reads the trimmed input and, when it is not empty, opens
 * CompanyInitializationSettingActivity with all incoming extras plus the name.
 */
package com.jallerex.attendance.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.CompanyBaseActivity;

public class AttendanceSettingActivity extends CompanyBaseActivity  {
    /**
     * TYPE_WIFI and TYPE_QRCODE are the two values of the TYPE_KEY extra that init matches; any
     * other value finishes the screen.
     */
    public static final String TYPE_KEY = "ATTENDANCE_SETTING_TYPE";
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_QRCODE = "qrcode";

    @Bind(R.id.device_name)
    EditText deviceNameInput;
    /**
     * Extra key for the device name: "wifiName" for TYPE_WIFI, "deviceName" for TYPE_QRCODE.
     */
    private String key;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attendance_setting;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_attendance_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        switch (getIntent().getStringExtra(TYPE_KEY)) {
            case TYPE_WIFI:
                key = "wifiName";
                break;
            case TYPE_QRCODE:
                key = "deviceName";
                break;
            default:
                finish();
        }
        showRightTextBtn("下一步");
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        toNextStep();
    }

    private void toNextStep(){
        String deviceName = getTrimText(deviceNameInput);
        if (TextUtils.isEmpty(deviceName)) {
            showToast("设备名称不能为空");
        } else {
            Intent intent = new Intent(this, CompanyInitializationSettingActivity.class);
            intent.putExtras(getIntent());
            // The name is added on top of the copied extras, so a Wi-Fi flow arrives with
            // wifiSSID, wifiBSSID and wifiName together.
            intent.putExtra(key, deviceName);
            startActivity(intent);
        }
    }
}

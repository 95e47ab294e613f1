/*
 * Names and registers a check-in device described by the launching Intent, either a QR code or a
 * Wi-Fi network. init reads the type and the extras that belong to it. The header's right button
 * checks that a name was entered, then sends the name and those extras through RemoteApiClient. On
 * success the screen returns RESULT_OK to its caller and closes; on failure it shows the error
 * text it received.
 */
package com.jallerex.attendance.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Device;

import org.apache.commons.lang3.StringUtils;

public class AddDeviceActivity extends BaseActivity {

    @Bind(R.id.device_name)
    EditText deviceNameInput;

    /**
     * Only the fields matching the type are filled: code for TYPE_QRCODE, ssid and bssid for
     * TYPE_WIFI. The others stay null.
     */
    private String type;
    private String code;
    private String ssid;
    private String bssid;

    /**
     * Intent extra keys and the accepted values of the type extra, which the launching screen must
     * use.
     */
    public static final String TYPE_KEY = "type";
    public static final String TYPE_QRCODE = "qrcode";
    public static final String TYPE_WIFI = "wifi";
    public static final String CODE_KEY = "code";
    public static final String SSID_KEY = "ssid";
    public static final String BSSID_KEY = "bssid";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_add_device;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        showRightTextBtn("确定");

        Intent intent = getIntent();

        type = intent.getStringExtra(TYPE_KEY);

        // Any type other than the two constants closes the screen at once.
        switch (type) {
            case TYPE_QRCODE:
                code = intent.getStringExtra(CODE_KEY);
                break;
            case TYPE_WIFI:
                ssid = intent.getStringExtra(SSID_KEY);
                bssid = intent.getStringExtra(BSSID_KEY);
                break;
            default:
                finish();
        }
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        String deviceName = getTrimText(deviceNameInput);
        // StringUtils.isEmpty is true for null or zero-length text. In that case no request is
        // sent and only a toast is shown.
        if(StringUtils.isEmpty(deviceName)) {
            showToast("设备名称不能为空");
        } else {
            // Picks the request by the type read in init, so each path sends the extras stored for
            // that type.
            switch (type) {
                case TYPE_QRCODE:
                    addQrcodeDevice(deviceName);
                    break;
                case TYPE_WIFI:
                    addWifiDevice(deviceName);
                    break;
            }
        }
    }

    private void addWifiDevice(String deviceName) {
        RemoteApiClient.addWifiDevice(bssid, ssid, deviceName, responseHandler);
    }

    private void addQrcodeDevice(String deviceName) {
        RemoteApiClient.addQrcodeDevice(code, deviceName, responseHandler);
    }

    /**
     * One handler serves both add paths, because both return a Device and react the same way.
     */
    private RemoteApiClient.ResponseHandler<Device> responseHandler = new RemoteApiClient.ResponseHandler<Device>() {
        @Override
        public void onSuccess(Device data) {
            // RESULT_OK tells the screen that started this one that a device was added.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(String errorInfo) {
            showToast(errorInfo);
        }
    };

}

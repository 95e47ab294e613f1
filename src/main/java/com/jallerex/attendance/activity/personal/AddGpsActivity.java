/*
 * Registers a GPS check-in place with a name and a radius. On start, AMap location updates keep
 * overwriting latitude, longitude and address. Tapping the locate icon opens MapActivity at the
 * current position, and a position picked there replaces those values and stops the updates. The
 * header's right button sends the last position, the chosen radius and the name to the server.
 * Success returns RESULT_OK and closes the screen; failure shows the error text.
 */
package com.jallerex.attendance.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Bind;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MapActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Device;

import org.apache.commons.lang3.math.NumberUtils;

public class AddGpsActivity extends BaseActivity implements AMapLocationListener {

    @Bind(R.id.device_name)
    EditText deviceNameEditText;
    @Bind(R.id.device_address)
    EditText addressEditText;
    @Bind(R.id.device_range_spinner)
    Spinner deviceRangeSpinner;
    @Bind(R.id.locate)
    ImageView locateImageView;

    /**
     * Latitude and longitude stay 0.0, and address stays null, until a location fix or a map pick
     * arrives. A save before then sends those values.
     */
    private double latitude;
    private double longitude;
    private String address;

    private AMapLocationClient locationClient;

    /**
     * Indexed by the spinner's selected position, so its order must match the spinner's entries
     * one for one.
     */
    private static final String[] rangeList = new String[]{"50", "100", "150", "200", "300", "500", "1000"};

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_add_gps;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_gps;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showRightTextBtn("确定");
        locateImageView.setOnClickListener(this);
        // Position 1 selects "100" in rangeList as the default radius.
        deviceRangeSpinner.setSelection(1);

        // Location updates arrive in onLocationChanged until a map pick or onDestroy stops them.
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(getLocationOption());
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates, detaches this listener, then releases the client, so no callback reaches
        // the destroyed activity.
        locationClient.stopLocation();
        locationClient.unRegisterLocationListener(this);
        locationClient.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the locate icon is handled here. Every click, including that one, is still passed
        // on to the base class afterwards.
        switch (v.getId()) {
            case R.id.locate:
                Intent intent = new Intent(this, MapActivity.class);
                // Sends the current position so the map can open there. Without a fix yet, both
                // values are 0.0.
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivityForResult(intent, AppConst.RequestCode.gps);
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AppConst.RequestCode.gps: {
                // position picked on the map
                if (resultCode == RESULT_OK) {
                    // A missing extra falls back to 0.0, the same value used before any fix.
                    latitude = data.getDoubleExtra("latitude", 0.0);
                    longitude = data.getDoubleExtra("longitude", 0.0);
                    address = data.getStringExtra("address");
                    addressEditText.setText(address);
                    // A later fix must not replace the picked position.
                    locationClient.stopLocation();
                }
                break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        super.onHeaderRightBtnClick(v);
        // Sends whichever position was set last. Location updates stop once a position is picked
        // on the map.
        addGpsDevice(latitude, longitude, address);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only an error code of 0 updates the position. Any other code keeps the previous values
        // and shows a toast.
        if (aMapLocation.getErrorCode() == 0) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            address = aMapLocation.getAddress();
            addressEditText.setText(address);
        } else {
            showToast("定位失败");
        }

    }

    private void addGpsDevice(double latitude, double longitude, String address) {
        // NumberUtils.toInt falls back to 100 if the entry cannot be parsed. For example, spinner
        // position 3 reads "200" and sends 200. The name is trimmed but not checked for being
        // empty.
        RemoteApiClient.addGpsDevice(latitude, longitude, NumberUtils.toInt(rangeList[deviceRangeSpinner.getSelectedItemPosition()], 100),
                deviceNameEditText.getText().toString().trim(), address, new RemoteApiClient.ResponseHandler<Device>() {
                    @Override
                    public void onSuccess(Device data) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String errorInfo) {
                        showToast(errorInfo);
                    }
                });
    }


}

/*
 * Lists the company's devices fetched from the server and lets the user add one from a popup menu
 * of three sources or delete one by long-pressing its row. The list is refetched on every
 * onResume, which also runs when an add screen returns; onActivityResult handles only the QR scan.
 * A scanned code is first checked with the server and only then passed to the add screen. A
 * deletion removes the row locally only after the server confirms it, then sends the main sync
 * broadcast.
 */
package com.jallerex.attendance.activity.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.DeviceAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Device;
import com.jallerex.attendance.zxing.ScanQRCodeActivity;

import java.util.List;

public class DeviceSettingActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, AdapterView.OnItemLongClickListener {

    @Bind(R.id.device_list)
    ListView deviceListView;

    private DeviceAdapter deviceAdapter;

    /**
     * Set on the first successful fetch, so setEmptyView runs at most once per activity instance
     * rather than on every resume.
     */
    private boolean isInitEmptyView = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_setting;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_device_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        showRightTextBtn("添加");

        // The adapter starts with no data; rows arrive through reset when a fetch succeeds.
        deviceAdapter = new DeviceAdapter(this, null);

        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RemoteApiClient.deviceList(new RemoteApiClient.ResponseHandler<List<Device>>() {
            @Override
            public void onSuccess(List<Device> data) {
                if (!isInitEmptyView) {
                    setEmptyView(deviceListView, "暂无设备", R.drawable.ic_no_device);
                    isInitEmptyView = true;
                }
                // Each successful fetch passes the whole server list to reset.
                deviceAdapter.reset(data);
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        // The header's right text button, labelled in init, anchors the add-device popup.
        showPopup(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AppConst.RequestCode.scanQRCode:
                    addDeviceOfQrcode(data);
                    break;
                default:break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the scanned text from the "result" extra and asks the server about it. Only on success
     * does it open AddDeviceActivity with the code and type "qrcode". The response body is not
     * read, so the call acts as a check; on failure the message is shown and nothing opens.
     */
    private void addDeviceOfQrcode(Intent data) {
        final String qrCode = data.getStringExtra("result");
        RemoteApiClient.companyDeviceInfo(qrCode, new RemoteApiClient.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                Intent intent = new Intent(DeviceSettingActivity.this, AddDeviceActivity.class);
                intent.putExtra("code", qrCode);
                intent.putExtra("type", "qrcode");
                startActivityForResult(intent, AppConst.RequestCode.addDevice);
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Each entry starts its own add flow under a distinct request code. Only scanQRCode is
        // handled in onActivityResult, and the list shown after the others return comes from the
        // refetch in onResume.
        switch (item.getItemId()) {
            case R.id.qrcode_device:
                startActivityForResult(ScanQRCodeActivity.class, AppConst.RequestCode.scanQRCode);
                break;
            case R.id.wifi_device:
                startActivityForResult(WifiListActivity.class, AppConst.RequestCode.wifi);
                break;
            case R.id.gps_device:
                startActivityForResult(AddGpsActivity.class, AppConst.RequestCode.gps);
                break;
            default:break;
        }

        return false;
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.add_device_menu);
        popup.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The row's tag is cast to the adapter's ViewHolder to get the device; if it holds none,
        // no dialog opens.
        AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder)view.getTag();
        Device device = (Device)viewHolder.getData();
        if (device != null) {
            // Position and id are captured now for the dialog callback, which runs later.
            final Integer deviceId = device.getId();
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                       deleteDevice(position, deviceId);
                    }
                    dialog.dismiss();
                }
            };
            new AlertDialog.Builder(this)
                    .setTitle("删除设备")
                    .setMessage("确认要删除设备" + device.getFullName() + "吗？")
                    .setNegativeButton("取消", onClickListener)
                    .setPositiveButton("确定", onClickListener)
                    .show();
        }
        return false;
    }

    /**
     * Removes the row by its list position only after the server deletes the device, then
     * refreshes the list and sends the main sync broadcast. On failure the list stays as it is and
     * the message is shown.
     */
    private void deleteDevice(final Integer position, Integer deviceId) {
        RemoteApiClient.deviceDelete(deviceId, new RemoteApiClient.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                deviceAdapter.removeItem(position);
                deviceAdapter.notifyDataSetChanged();

                sendMainSyncBroadcast();
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }
}

/*
 * Lists devices with a type icon, a name and an on/off switch, and sends a status change to the
 * server when a switch is clicked. initView picks the icon for the device's type and state and
 * stores the device id, icon view and type as tags on the switch. onClick reads those tags back
 * and calls RemoteApiClient.deviceStatus. On success it refreshes the icon; on failure it shows
 * the error and sets the switch back. The adapter itself is the click listener for every switch.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.Device;
import com.jallerex.attendance.cons.DeviceTypeEnum;
import com.jallerex.attendance.util.ToastUtils;
import com.jallerex.attendance.widget.SwitchButton;

import java.util.List;

/**
 * 设备列表 Adapter
 */
public class DeviceAdapter extends AbstractBaseAdapter<Device> implements View.OnClickListener {

    public DeviceAdapter(Context context, List<Device> items) {
        super(context, items, R.layout.list_item_device);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        Device device = getItem(position);

        // Only the exact string "ON" counts as on. Any other value, including null, shows the
        // switch off.
        boolean isChecked = "ON".equals(device.getDeviceStatus());

        ImageView deviceIconImageView = (ImageView) viewHolder.findViewById(R.id.device_icon);

        DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.getEnum(device.getDeviceType());
        initDeviceImageView(isChecked, deviceIconImageView, deviceTypeEnum);

        TextView deviceNameTextView = (TextView) viewHolder.findViewById(R.id.device_name);
        deviceNameTextView.setText(device.getFullName());

        SwitchButton switchButton = (SwitchButton) viewHolder.findViewById(R.id.switch_btn);
        switchButton.setChecked(isChecked);
        // The plain tag holds the device id and two keyed tags hold the icon view and the type, so
        // onClick needs no position lookup.
        switchButton.setTag(device.getId());
        switchButton.setTag(R.id.tag_first, deviceIconImageView);
        switchButton.setTag(R.id.tag_second, deviceTypeEnum);

        viewHolder.setData(device);
    }

    /**
     * There are separate icon pairs for Machine, Gps and Wifi, and one shared pair for every other
     * type. The checked flag picks the "on" variant of the pair.
     */
    private void initDeviceImageView(boolean isChecked, ImageView deviceIconImageView, DeviceTypeEnum deviceTypeEnum) {
        int iconResId;

        switch (deviceTypeEnum) {
            case Machine:
                iconResId = isChecked ? R.drawable.ic_device_qrcode_on : R.drawable.ic_device_qrcode;
                break;
            case Gps:
                iconResId = isChecked ? R.drawable.ic_device_gps_on : R.drawable.ic_device_gps;
                break;
            case Wifi:
                iconResId = isChecked ? R.drawable.ic_device_wifi_on : R.drawable.ic_device_wifi;
                break;
            default:
                iconResId = isChecked ? R.drawable.ic_device_other_on : R.drawable.ic_device_other;
                break;
        }

        deviceIconImageView.setImageResource(iconResId);
    }

    @Override
    protected void bindView(int position, View convertView, ViewHolder viewHolder) {
        SwitchButton switchButton = (SwitchButton) viewHolder.findViewById(R.id.switch_btn);
        // One listener, this adapter, serves every row. Which device is meant comes only from the
        // tags set in initView.
        switchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only compound buttons carry the tags set in initView, so clicks on any other view are
        // ignored.
        if (v instanceof CompoundButton) {

            final CompoundButton buttonView = (CompoundButton) v;

            final Integer id = (Integer) buttonView.getTag();

            final ImageView deviceIconImageView = (ImageView) buttonView.getTag(R.id.tag_first);
            final DeviceTypeEnum deviceTypeEnum = (DeviceTypeEnum) buttonView.getTag(R.id.tag_second);

            final boolean checked = buttonView.isChecked();

            // The request asks for the opposite of the state read at click time. The final locals
            // let the callbacks act on that same button, icon view and type.
            RemoteApiClient.deviceStatus(id, !checked, new RemoteApiClient.ResponseHandler<Device>() {
                @Override
                public void onSuccess(Device data) {
                    // On success the icon switches to the requested state, matching the value that
                    // was sent.
                    initDeviceImageView(!checked, deviceIconImageView, deviceTypeEnum);
                }

                @Override
                public void onFailure(String errMsg) {
                    ToastUtils.showShortToast(errMsg);
                    // Puts the switch back to the state read when the click was handled.
                    buttonView.setChecked(checked);
                }
            });
        }
    }
}

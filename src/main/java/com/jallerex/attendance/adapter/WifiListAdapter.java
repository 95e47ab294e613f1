/*
 * Lists scanned Wi-Fi networks by SSID with a signal-level icon, and highlights the connected
 * network. Each bind sets both the name color and the label visibility in both branches, so a
 * reused row never keeps the connected styling of an earlier item.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.WifiScanInfo;

import java.util.List;

/**
 * wifi list adapter
 *
 */
public class WifiListAdapter extends AbstractBaseAdapter<WifiScanInfo> {

    public WifiListAdapter(Context context, List<WifiScanInfo> items) {
        super(context, items, R.layout.list_item_wifi);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        WifiScanInfo wifiScanInfo = getItem(position);
        boolean isConnect = wifiScanInfo.isConnect();

        TextView wifiName = (TextView) viewHolder.findViewById(R.id.wifi_name);
        TextView wifiConnectTextView = (TextView) viewHolder.findViewById(R.id.wifi_connect);

        wifiName.setText(wifiScanInfo.getSsid());
        if (isConnect) {
            wifiName.setTextColor(0xff4959af);
            wifiConnectTextView.setVisibility(View.VISIBLE);
        } else {
            wifiName.setTextColor(0xff000000);
            wifiConnectTextView.setVisibility(View.GONE);
        }
        ImageView wifiLevelImg = (ImageView) viewHolder.findViewById(R.id.wifi_level_img);
        // The drawable id is taken as given from WifiScanInfo; the adapter does no level mapping
        // of its own.
        wifiLevelImg.setImageResource(wifiScanInfo.getLevelResId());
        viewHolder.setData(wifiScanInfo);
    }
}

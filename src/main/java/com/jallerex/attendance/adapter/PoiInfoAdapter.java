/*
 * Lists map points of interest and puts a check mark on one selected row. The adapter keeps the
 * selected index, which starts at 0 so the first item is checked before any choice is made.
 * setCheckedPosition changes it and redraws the rows.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;

import java.util.List;

public class PoiInfoAdapter extends AbstractBaseAdapter<PoiItem> {
    private int checkedPosition = 0;

    public PoiInfoAdapter(Context context, List<PoiItem> items) {
        super(context, items, R.layout.list_item_poi_info);
    }

    @Override
    protected void initView(int position, View view, ViewGroup parent, ViewHolder viewHolder) {
        PoiItem item = getItem(position);
        TextView poiNameTextView = (TextView) viewHolder.findViewById(R.id.poi_name);
        poiNameTextView.setText(item.getTitle());
        TextView poiAddressTextView = (TextView) viewHolder.findViewById(R.id.poi_address);
        String snippet = item.getSnippet();
        // A null or empty snippet hides the address line and clears its text, so a reused row
        // shows no stale address.
        if (snippet != null && !snippet.isEmpty()) {
            poiAddressTextView.setVisibility(View.VISIBLE);
            poiAddressTextView.setText(snippet);
        } else {
            poiAddressTextView.setVisibility(View.GONE);
            poiAddressTextView.setText("");
        }
        ImageView imageView = (ImageView) viewHolder.findViewById(R.id.image_checked);
        if (position == this.checkedPosition) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so text on checked and
            // unchecked rows lines up.
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    public void setCheckedPosition(int position) {
        this.checkedPosition = position;
        // notifyDataSetChanged rebinds the rows, which clears the old mark and shows the new one
        // in the same pass.
        notifyDataSetChanged();
    }
}

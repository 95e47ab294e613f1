/*
 * Shows a settings list in which each row has an optional icon, a title, an optional value and a
 * tip badge, all driven by the SettingItem bound to it. The whole item is kept as the row's holder
 * data.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.SettingItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SettingAdapter extends AbstractBaseAdapter<SettingItem> {

    public SettingAdapter(Context context, SettingItem... item) {
        // The varargs array is copied into a new ArrayList, because Arrays.asList alone gives a
        // list that cannot grow or shrink.
        this(context, new ArrayList<SettingItem>(Arrays.asList(item)));
    }

    public SettingAdapter(Context context, List<SettingItem> items) {
        super(context, items, R.layout.list_item_setting);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        SettingItem settingItem = getItem(position);

        ImageView iconImageView = (ImageView) viewHolder.findViewById(R.id.setting_icon);
        TextView titleTextView = (TextView) viewHolder.findViewById(R.id.setting_title);
        TextView valueTextView = (TextView) viewHolder.findViewById(R.id.setting_value);
        View tipBadgeView = viewHolder.findViewById(R.id.tip_badge);

        // The badge is set in both states on every bind, so a reused row never keeps the badge of
        // an earlier item.
        tipBadgeView.setVisibility(settingItem.isTip() ? View.VISIBLE : View.GONE);

        if (settingItem.hasIcon()) {
            iconImageView.setVisibility(View.VISIBLE);
            iconImageView.setImageResource(settingItem.getIcon());
        } else {
            iconImageView.setVisibility(View.GONE);
        }

        titleTextView.setText(settingItem.getTitle());

        String value = settingItem.getValue();
        if (StringUtils.isNotBlank(value)) {
            valueTextView.setVisibility(View.VISIBLE);
            valueTextView.setText(value);
        } else {
            // A blank or null value uses INVISIBLE, not GONE, so its space stays in the row, while
            // a missing icon uses GONE and frees its space.
            valueTextView.setVisibility(View.INVISIBLE);
        }
        viewHolder.setData(settingItem);
    }
}

/*
 * Binds industries to rows that show the industry name. Each Industry is stored on its row's
 * ViewHolder so a chosen row can be mapped back to the full object.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.Industry;

import java.util.List;

public class IndustryAdapter extends AbstractBaseAdapter<Industry> {

    public IndustryAdapter(Context context, List<Industry> items) {
        super(context, items, R.layout.list_item_industry);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        TextView industryTextView = (TextView) viewHolder.findViewById(R.id.industry_name);

        Industry industry = getItem(position);
        // There is no null check, so every item must be non-null.
        industryTextView.setText(industry.getName());

        viewHolder.setData(industry);
    }
}

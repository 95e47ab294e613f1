/*
 * Binds industry categories to the same row layout as the industry list and shows each category
 * name. Unlike that list, it stores only the name on the ViewHolder.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.IndustryCategory;

import java.util.List;

/**
 * 行业类别adapter
 */
public class IndustryCategoryAdapter extends AbstractBaseAdapter<IndustryCategory> {
    public IndustryCategoryAdapter(Context context, List<IndustryCategory> items) {
        super(context, items, R.layout.list_item_industry);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        TextView categoryTextView = (TextView) viewHolder.findViewById(R.id.industry_name);

        String name = getItem(position).getName();
        categoryTextView.setText(name);

        // Code that reads this row back gets a String, not the IndustryCategory.
        viewHolder.setData(name);
    }
}

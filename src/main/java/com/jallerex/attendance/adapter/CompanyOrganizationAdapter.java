/*
 * Binds organization entries to rows showing the department name, a description and an icon
 * resource, and stores each entry on its row's ViewHolder.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.CompanyOrganization;

import java.util.List;

/**
 * 企业组织结构
 */
public class CompanyOrganizationAdapter extends AbstractBaseAdapter<CompanyOrganization> {

    public CompanyOrganizationAdapter(Context context, List<CompanyOrganization> items) {
        super(context, items, R.layout.list_item_company_organization);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        // There is no null check, so every item in the list must be non-null, and getIcon must
        // return a valid drawable resource id.
        CompanyOrganization companyOrganization = getItem(position);
        TextView nameTextView = (TextView) viewHolder.findViewById(R.id.name);
        nameTextView.setText(companyOrganization.getDepartmentName());

        TextView descTextView = (TextView) viewHolder.findViewById(R.id.desc);
        descTextView.setText(companyOrganization.getDesc());

        ImageView iconImageView = (ImageView) viewHolder.findViewById(R.id.icon);
        iconImageView.setImageResource(companyOrganization.getIcon());

        // Storing the entry lets code that handles the row read back the full CompanyOrganization.
        viewHolder.setData(companyOrganization);
    }
}

/*
 * Lists the companies the user belongs to, showing each company's name and a check mark on the
 * current one.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.InCompany;

import java.util.List;

/**
 * 我所在的企业 Adapter
 */
public class InCompanyAdapter extends AbstractBaseAdapter<InCompany> {

    public InCompanyAdapter(Context context, List<InCompany> items) {
        super(context, items, R.layout.list_item_company);
    }

    @Override
    public void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        TextView nameTextView = (TextView) viewHolder.findViewById(R.id.name);

        InCompany inCompany = getItem(position);
        nameTextView.setText(inCompany.getName());

        View checkedView = viewHolder.findViewById(R.id.checked);
        // GONE hides the check mark on every row except the current company's.
        checkedView.setVisibility(inCompany.isCurrent() ? View.VISIBLE : View.GONE);

        // Only the company id is stored, so code reading the row back gets the id, not the
        // InCompany object.
        viewHolder.setData(inCompany.getId());
    }
}

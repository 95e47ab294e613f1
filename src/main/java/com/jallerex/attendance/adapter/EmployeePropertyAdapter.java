/*
 * Binds employee properties to rows that show a name and a value. The adapter uses either a
 * default edit-row layout or a layout supplied by the caller.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.EmployeeProperty;

import java.util.List;

/**
 * 员工属性列表 Adapter
 */
public class EmployeePropertyAdapter extends AbstractBaseAdapter<EmployeeProperty> {

    /**
     * The supplied layout must contain property_name and property_value views, because initView
     * looks up both.
     */
    public EmployeePropertyAdapter(Context context, List<EmployeeProperty> items, @NonNull Integer itemLayoutId) {
        super(context, items, itemLayoutId);
    }

    public EmployeePropertyAdapter(Context context, List<EmployeeProperty> items) {
        super(context, items, R.layout.list_item_edit_employee_property);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        EmployeeProperty employeeProperty = getItem(position);

        TextView propertyNameTextView = (TextView) viewHolder.findViewById(R.id.property_name);
        propertyNameTextView.setText(employeeProperty.getName());

        TextView propertyValueTextView = (TextView) viewHolder.findViewById(R.id.property_value);

        String displayValue = employeeProperty.getDisplayValue();

        // The display value is used first. Otherwise the raw value's toString is shown; for
        // example, an Integer 5 shows "5". If both are null, the text is set to null.
        if(displayValue == null) {
            Object value = employeeProperty.getValue();
            if(value != null) {
                displayValue = value.toString();
            }
        }

        propertyValueTextView.setText(displayValue);
        viewHolder.setData(employeeProperty);
    }
}

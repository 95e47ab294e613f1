/*
 * Binds departments to rows showing the name and, when there are sub-departments, how many. Each
 * department is stored on its row's ViewHolder.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.Department;

import java.util.List;

/**
 * 部门列表 Adapter
 */
public class DepartmentAdapter extends AbstractBaseAdapter<Department> {

    public DepartmentAdapter(Context context, List<Department> items) {
        super(context, items, R.layout.list_item_department);
    }

    @Override
    public void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        TextView departmentNameTextView = (TextView) viewHolder.findViewById(R.id.department_name);
        Department department = getItem(position);
        departmentNameTextView.setText(department.getName());
        Integer childCount = department.getChildCount();
        viewHolder.setData(department);

        TextView childCountTextView = (TextView) viewHolder.findViewById(R.id.child_count);
        // A count of 3 shows "3". A null, zero or negative count shows empty text, and that branch
        // also clears any text set on the view earlier.
        if (childCount != null && childCount > 0) {
            childCountTextView.setText(childCount.toString());
        } else {
            childCountTextView.setText("");
        }
    }
}

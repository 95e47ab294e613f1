/*
 * Binds departments to single-choice rows where a right-hand image leads into sub-departments.
 * initView tags that image with its Department and shows the image and the divider only when the
 * department has children. bindView attaches the listener given to setRightBtnOnClickListener, and
 * that listener reads the department from the clicked view's tag.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.Department;

import java.util.List;

/**
 * 部门列表 Adapter
 */
public class DepartmentChooseAdapter extends AbstractBaseAdapter<Department> {

    /**
     * Stays null until setRightBtnOnClickListener is called. Views that pass through bindView
     * while it is null get no listener.
     */
    private View.OnClickListener onClickListener;

    public DepartmentChooseAdapter(Context context, List<Department> items) {
        super(context, items, R.layout.list_item_department_single_choose);
    }

    public void setRightBtnOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void bindView(int position, View convertView, ViewHolder viewHolder) {
        ImageView childDepartmentImageView = (ImageView) viewHolder.findViewById(R.id.child_department);
        // With no listener set, this adapter leaves the image without a click handler.
        if (onClickListener != null) {
            childDepartmentImageView.setOnClickListener(onClickListener);
        }

    }

    @Override
    public void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        TextView departmentNameTextView = (TextView) viewHolder.findViewById(R.id.department_name);
        Department department = getItem(position);
        departmentNameTextView.setText(department.getName());
        Integer childCount = department.getChildCount();
        viewHolder.setData(department);

        ImageView childDepartmentImageView = (ImageView) viewHolder.findViewById(R.id.child_department);
        // The click listener receives this image as its view, so the tag is how it learns which
        // department was tapped.
        childDepartmentImageView.setTag(department);
        View divider = viewHolder.findViewById(R.id.divider);

        // Example: a childCount of 2 shows the image and the divider, while null or 0 hides both.
        if (childCount != null && childCount > 0) {
            childDepartmentImageView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            childDepartmentImageView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }
}

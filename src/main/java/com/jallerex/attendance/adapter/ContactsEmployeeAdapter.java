/*
 * Binds employees to contact rows showing the name, an optional position line and a round profile
 * image loaded at the small size. Rows fall into two view types depending on whether the employee
 * has a non-blank profile value, so a recycled view is only reused for a row of the same kind.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.Employee;
import com.jallerex.attendance.cons.ImageSizeType;
import com.jallerex.attendance.util.ImageUtils;
import com.jallerex.attendance.widget.CircleImageView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 企业通信录员工列表 Adapter
 */
public class ContactsEmployeeAdapter extends AbstractBaseAdapter<Employee> {

    public ContactsEmployeeAdapter(Context context, List<Employee> items) {
        super(context, items, R.layout.list_item_contract_employee);
    }

    @Override
    public void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        //员工
        Employee employee = getItem(position);

        String name = employee.getName();
        // The employee is stored on the holder before the views are filled, so the row carries its
        // data for later lookup.
        viewHolder.setData(employee);

        TextView nameTextView = (TextView) viewHolder.findViewById(R.id.name);
        TextView positionTextView = (TextView) viewHolder.findViewById(R.id.position);
        nameTextView.setText(name);
        String empPosition = employee.getPosition();
        positionTextView.setText(empPosition);
        //如果职位为空，则隐藏
        positionTextView.setVisibility(StringUtils.isNotBlank(empPosition) ? View.VISIBLE : View.GONE);

        //头像
        CircleImageView profileImageView = (CircleImageView) viewHolder.findViewById(R.id.profile_image);
        ImageUtils.loadImage(context, profileImageView, employee, ImageSizeType.Small);
    }

    @Override
    public int getItemViewType(int position) {
        //根据是否有头像，加载不同的 Layout
        return StringUtils.isNotBlank(getItem(position).getProfile()) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}

/*
 * Lists phone contacts and marks those already registered as employees. The constructor gathers
 * employee phone numbers into a set once. initView looks each contact's phone up in that set to
 * show either the add button or the already-added text. It also puts the contact on the button's
 * tag, so the listener given through setOnClickListener can tell which contact was tapped.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.Employee;
import com.jallerex.attendance.bean.MobileContracts;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MobileContactsAdapter extends AbstractBaseAdapter<MobileContracts> {

    /**
     * Stays null when the constructor gets no employee list, and then every contact shows the add
     * button; empty or null phones are never put in it.
     */
    private Set<String> employeePhoneSet;
    private View.OnClickListener onClickListener;

    public MobileContactsAdapter(Context context, List<MobileContracts> items,
                                 List<Employee> employeeList) {
        super(context, items, R.layout.list_item_mobile_contracts);
        if (employeeList != null) {
            employeePhoneSet = new HashSet<>();
            String phone;
            for (Employee employee : employeeList) {
                phone = employee.getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    employeePhoneSet.add(phone);
                }
            }
        }
    }

    /**
     * bindView attaches this listener only if it has already been set by the time bindView runs
     * for a row.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent,
                            ViewHolder viewHolder) {
        MobileContracts mobileContracts = getItem(position);
        TextView contractNameTextView = (TextView) viewHolder.findViewById(R.id.contract_name);
        TextView contractPhoneTextView = (TextView) viewHolder.findViewById(R.id.contract_phone);
        contractNameTextView.setText(mobileContracts.getName());
        contractPhoneTextView.setText(mobileContracts.getPhone());
        Button addBtn = (Button) viewHolder.findViewById(R.id.add_btn);
        addBtn.setTag(mobileContracts);
        TextView addTextView = (TextView) viewHolder.findViewById(R.id.add_text);
        // check add or not
        if (employeePhoneSet != null && employeePhoneSet.contains(mobileContracts.getPhone())) {
            addBtn.setVisibility(View.GONE);
            addTextView.setVisibility(View.VISIBLE);
        } else {
            addBtn.setVisibility(View.VISIBLE);
            addTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindView(int position, View convertView, ViewHolder viewHolder) {
        if (onClickListener != null) {
            viewHolder.findViewById(R.id.add_btn).setOnClickListener(onClickListener);
        }
    }
}

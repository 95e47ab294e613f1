/*
 * Browses the department tree: tapping a row moves into that department, and each move is reported
 * to an optional listener, including the first one made in initView. The starting department id
 * comes from the "did" argument and defaults to 1.
 */
package com.jallerex.attendance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jallerex.attendance.adapter.DepartmentAdapter;
import com.jallerex.attendance.bean.Department;

public class DepartmentListFragment extends BaseDepartmentFragment {
    private OnDepartmentChangeListener onDepartmentChangeListener;

    /**
     * Starting department id; refresh returns here rather than staying at the department currently
     * shown.
     */
    private int did = 1;


    public void setOnDepartmentChangeListener(OnDepartmentChangeListener onDepartmentChangeListener) {
        this.onDepartmentChangeListener = onDepartmentChangeListener;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);

        departmentAdapter = new DepartmentAdapter(activity, departmentList);
        departmentListView.setAdapter(departmentAdapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            did = arguments.getInt("did", 1);
        }
        initDepartment(findDepartment(did));
    }

    @Override
    protected void initDepartment(Department currentDepartment) {
        super.initDepartment(currentDepartment);

        // Only a listener set before initView hears about the initial department; later moves
        // through onItemClick and refresh are reported the same way.
        if (onDepartmentChangeListener != null) {
            onDepartmentChangeListener.onDepartmentChange(currentDepartment);
        }
    }

    @Override
    protected void onItemClick(Department department) {
        initDepartment(department);
    }

    public void refresh() {
        initDepartment(findDepartment(did));
    }

    public interface OnDepartmentChangeListener {
        void onDepartmentChange(Department department);
    }
}

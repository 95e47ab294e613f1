/*
 * Shows the department tree for picking one department and hands the pick to a listener, with tree
 * navigation inherited from BaseDepartmentFragment. initView opens the tree one level above the
 * department named in the arguments. Tapping a row reports that department, while the adapter's
 * right button drills into it. An optional allow-list of department ids limits which rows may be
 * reported.
 */
package com.jallerex.attendance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallerex.attendance.adapter.DepartmentChooseAdapter;
import com.jallerex.attendance.bean.Department;
import com.jallerex.attendance.util.ToastUtils;

import java.util.List;

public class DepartmentChooseFragment extends BaseDepartmentFragment {
    /**
     * Department ids the user may choose; null allows every department, and it is reset on each
     * initView call.
     */
    private List<Integer> writeList;
    private OnDepartmentChooseListener onDepartmentChooseListener;


    public void setOnDepartmentChooseListener(OnDepartmentChooseListener onDepartmentChooseListener) {
        this.onDepartmentChooseListener = onDepartmentChooseListener;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);

        DepartmentChooseAdapter departmentAdapter = new DepartmentChooseAdapter(activity, departmentList);
        departmentListView.setAdapter(departmentAdapter);
        departmentAdapter.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag holds the row's Department, so this moves into that department
                // instead of choosing it.
                initDepartment((Department) v.getTag());
            }
        });
        this.departmentAdapter = departmentAdapter;

        Bundle arguments = getArguments();
        int did = 0;
        writeList = null;
        if (arguments != null) {
            did = arguments.getInt("did", 0);
            writeList = arguments.getIntegerArrayList("writeList");
        }
        // Starts at the parent so the preselected department shows as a row: with did 5 whose
        // parent is 2, the view opens at 2. A did of 0, or one that is not found, passes null to
        // initDepartment.
        Department department = null;
        if (did > 0) {
            department = findDepartment(did);
            if (department != null) {
                department = findDepartment(department.getParentDepId());
            }
        }
        initDepartment(department);
    }

    @Override
    protected void onItemClick(Department department) {
        // Without a listener a tap does nothing; with an allow-list, a department not in it only
        // raises a no-permission toast.
        if (onDepartmentChooseListener != null) {
            if (writeList != null && !writeList.contains(department.getDid())) {
                ToastUtils.showShortToast("无权限操作该部门");
                return;
            }
            onDepartmentChooseListener.onDepartmentChoose(department);
        }
    }

    @Override
    protected boolean showBreadCrumbsTitle() {
        return true;
    }

    public interface OnDepartmentChooseListener {
        void onDepartmentChoose(Department department);
    }
}

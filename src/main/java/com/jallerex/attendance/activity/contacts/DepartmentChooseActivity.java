/*
 * Hosts a DepartmentChooseFragment for picking one department and returns the pick to the caller.
 * init gives the fragment the launch extras plus "writeList", the department ids from
 * AppContext.getDepartmentsPermission(DepartmentPermissionEnum.EMP). When the fragment reports a
 * choice, onDepartmentChoose stores it under "result" and finishes with RESULT_OK, which
 * AddEmployeeActivity reads.
 */
package com.jallerex.attendance.activity.contacts;

import android.content.Intent;
import android.os.Bundle;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Department;
import com.jallerex.attendance.cons.DepartmentPermissionEnum;
import com.jallerex.attendance.fragment.DepartmentChooseFragment;

import java.util.ArrayList;

public class DepartmentChooseActivity extends BaseActivity implements DepartmentChooseFragment.OnDepartmentChooseListener {

    private DepartmentChooseFragment departmentChooseFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_department_choose;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_department_choose;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        departmentChooseFragment = new DepartmentChooseFragment();
        Intent intent = getIntent();
        // getExtras returns null when the launching intent has no extras, so callers must send at
        // least one; AddEmployeeActivity sends "did". The cast below also requires the permission
        // list to be an ArrayList.
        Bundle arguments = intent.getExtras();
        arguments.putIntegerArrayList("writeList", (ArrayList<Integer>) AppContext.getDepartmentsPermission(DepartmentPermissionEnum.EMP));
        departmentChooseFragment.setArguments(arguments);
        departmentChooseFragment.setOnDepartmentChooseListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.department_fragment_container, departmentChooseFragment)
                .commit();

    }

    @Override
    public void onDepartmentChoose(Department department) {
        Intent intent = getIntent();
        // The reply reuses the launching intent, so the caller gets its original extras back
        // alongside "result".
        intent.putExtra("result", department);
        setResult(RESULT_OK, intent);
        finish();
    }
}

/*
 * Shows a department list fragment and a contacts fragment together, both given the launching
 * intent's extras. The department fragment reports moves through onDepartmentChange. That method
 * updates departmentId, passes the department to the contacts fragment and hands the id to
 * isShowRightImageBtn. getDepartmentId gives the current id to the base class. A broadcast
 * receiver refreshes the department list for as long as the activity exists.
 */
package com.jallerex.attendance.activity.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.ContactsBaseActivity;
import com.jallerex.attendance.bean.Department;
import com.jallerex.attendance.fragment.ContactsListFragment;
import com.jallerex.attendance.fragment.DepartmentListFragment;

/**
 * 通讯录部门activity
 */
public class ContactsDepartmentActivity extends ContactsBaseActivity implements DepartmentListFragment.OnDepartmentChangeListener {

    private DepartmentListFragment departmentListFragment;

    private ContactsListFragment contactsListFragment;

    /**
     * Set from the "did" extra in init. It stays 0 if that extra is missing.
     */
    private int departmentId = 0;

    /**
     * A "com.jallerex.attendance.departmentModify" broadcast reloads the department list. It is
     * registered in init and unregistered in onDestroy, so it acts only while this activity
     * exists.
     */
    private BroadcastReceiver departmentModifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.jallerex.attendance.departmentModify":
                    departmentListFragment.refresh();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract_department;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Intent intent = getIntent();
        departmentId = intent.getIntExtra("did", 0);
        registerReceiver(departmentModifyReceiver, new IntentFilter("com.jallerex.attendance.departmentModify"));
        contactsListFragment = new ContactsListFragment();
        departmentListFragment = new DepartmentListFragment();
        Bundle arguments = intent.getExtras();
        // Both fragments receive the same Bundle instance as their arguments.
        contactsListFragment.setArguments(arguments);
        departmentListFragment.setArguments(arguments);
        departmentListFragment.setOnDepartmentChangeListener(this);
        // Both panes are replaced in a single transaction, so they are committed together.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contract_fragment_container, contactsListFragment)
                .replace(R.id.department_fragment_container, departmentListFragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in init. Without it the receiver would outlive the
        // activity.
        unregisterReceiver(departmentModifyReceiver);
    }

    @Override
    protected int getMenu() {
        return R.menu.contract_department_menu;
    }


    @Override
    public int getDepartmentId() {
        return departmentId;
    }


    @Override
    public void onDepartmentChange(Department department) {
        // A null department is ignored, and the previous id and panes are kept.
        if (department != null) {
            departmentId = department.getDid();
            contactsListFragment.notifyDepartmentChange(department);
            isShowRightImageBtn(departmentId);
        }
    }
}

/*
 * Lists employees, either all of them or those of one department id, and lets a search keyword
 * filter the shown list. Each resume, or a department change, queues a load through the handler;
 * the load reads employeeDao and sends the list back as a RESET message, which creates the adapter
 * the first time and resets it after that. A tap either opens the employee's detail screen or, in
 * single-choose mode, returns the employee to the caller.
 */
package com.jallerex.attendance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.contacts.EmployeeActivity;
import com.jallerex.attendance.adapter.ContactsEmployeeAdapter;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseFragment;
import com.jallerex.attendance.bean.Department;
import com.jallerex.attendance.bean.Employee;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ContactsListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final int RESET_CONTACTS_EMPLOYEE = 1;

    @Bind(R.id.contacts_list)
    ListView contactsListView;

    @Nullable
    @Bind(R.id.no_data_container)
    View noDataContainerView;

    public static final String SINGLE_CHOOSE_RESULT_KEY = "result";

    private Activity activity;

    private ContactsEmployeeAdapter contactsEmployeeAdapter;

    private List<Employee> employeeList;

    private List<Employee> filterEmployeeList = new ArrayList<>();

    private Integer did;

    /**
     * Arguments can replace this with "mode"; only normal and singleChoose have tap handling.
     */
    private int mode = getDefaultMode();


    private int getDefaultMode() {
        return AppConst.ChooseMode.normal;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESET_CONTACTS_EMPLOYEE:
                    // The first message creates the adapter; doSearch needs that adapter, but it
                    // returns early while employeeList is null or empty.
                    employeeList = (List<Employee>) msg.obj;
                    if (contactsEmployeeAdapter == null) {
                        contactsEmployeeAdapter = new ContactsEmployeeAdapter(activity, employeeList);
                        contactsListView.setAdapter(contactsEmployeeAdapter);
                    } else {
                        contactsEmployeeAdapter.reset(employeeList);
                        contactsEmployeeAdapter.reset(employeeList);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts_list;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        Bundle args = getArguments();
        // 0 (or no "did" argument) means every employee is listed.
        did = 0;
        if (args != null) {
            mode = args.getInt("mode", getDefaultMode());
            did = args.getInt("did", 0);
        }
        //空，默认
        setEmptyView(contactsListView, noDataContainerView, "暂无员工", R.drawable.ic_no_employee);
        contactsListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so the list reflects changes made on other screens.
        initContactsList();
    }

    public void resetContacts() {
        initContactsList();
    }

    //部门树有变化的操作
    public void notifyDepartmentChange(Department currentDepartment) {
        if (currentDepartment != null) {
            did = currentDepartment.getDid();
            initContactsList();
        }
    }

    /**
     * 初始化通讯录中的员工
     */
    private void initContactsList() {

        // Queued on the handler, so the load and the message it sends both run in order on that
        // handler's looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: did 5 lists department 5's employees; did 0 or null lists them all.
                if (did != null && did > 0) {
                    employeeList = employeeDao.listByDep(did);
                } else {
                    employeeList = employeeDao.listAll();
                }
                handler.sendMessage(handler.obtainMessage(RESET_CONTACTS_EMPLOYEE, employeeList));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent == contactsListView) {
            AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
            Employee employee = (Employee) viewHolder.getData();
            if (employee != null) {
                int eid = employee.getEid();

                // Other modes ignore the tap.
                switch (mode) {
                    case AppConst.ChooseMode.normal:
                        Intent detailIntent = new Intent(activity, EmployeeActivity.class);
                        detailIntent.putExtra("eid", eid);
                        activity.startActivity(detailIntent);
                        break;
                    case AppConst.ChooseMode.singleChoose:
                        // The result is put into the activity's own starting intent and returned
                        // with RESULT_OK, and the activity finishes.
                        Intent chooseIntent = activity.getIntent();
                        chooseIntent.putExtra(SINGLE_CHOOSE_RESULT_KEY, employee);
                        activity.setResult(Activity.RESULT_OK, chooseIntent);
                        activity.finish();
                        break;
                }
            }
        }
    }

    public void doSearch(String kw) {
        // Before any employees are loaded, or when the list is empty, searches are ignored; a
        // blank keyword restores the full list.
        if (this.employeeList != null && !this.employeeList.isEmpty()) {
            if (StringUtils.isBlank(kw)) {
                contactsEmployeeAdapter.reset(this.employeeList);
            } else {
                // One list is reused for each search, cleared and refilled with employees whose
                // search(kw) matches, then given to the adapter.
                filterEmployeeList.clear();
                for (Employee employee : employeeList) {
                    if (employee.search(kw)) {
                        filterEmployeeList.add(employee);
                    }
                }
                contactsEmployeeAdapter.reset(filterEmployeeList);
            }
        }
    }
}

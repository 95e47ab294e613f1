/*
 * A form that sends a new employee's name, phone and department to the server through
 * RemoteApiClient.addEmployee. init fills the form from intent extras, which
 * ContactsImportActivity.toAdd supplies. Clicking the department field opens
 * DepartmentChooseActivity, and onActivityResult stores the department that comes back. The
 * header's right button checks the fields and submits them. All of these paths read or write
 * departmentId.
 */
package com.jallerex.attendance.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Department;
import com.jallerex.attendance.bean.Employee;

public class AddEmployeeActivity extends BaseActivity {

    @Bind(R.id.name)
    EditText nameInput;
    @Bind(R.id.phone)
    EditText phoneInput;
    @Bind(R.id.choose_department)
    TextView chooseDepartmentInput;

    /**
     * Defaults to 1, so with no "department" extra and no pick the form still submits department
     * 1. Only a non-null Department from the intent or the chooser replaces it.
     */
    private int departmentId = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_employee;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_add_employee;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The right header button's clicks arrive in onHeaderRightBtnClick.
        showRightTextBtn("完成");
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String phone = intent.getStringExtra("phone");
        setText(nameInput, name);
        setText(phoneInput, phone);
        // Without a "department" extra, the default id and the field's hint text stay in place.
        Department department = (Department) intent.getSerializableExtra("department");
        if (department != null) {
            departmentId = department.getDid();
            chooseDepartmentInput.setText(department.getName());
        }
        chooseDepartmentInput.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_department:
                // Passes the current id as "did" so the chooser can start from it. The reply comes
                // back under request code chooseDepartment, with the pick in "result".
                Intent intent = new Intent(this, DepartmentChooseActivity.class);
                intent.putExtra("did", departmentId);
                startActivityForResult(intent, AppConst.RequestCode.chooseDepartment);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AppConst.RequestCode.chooseDepartment:
                // A cancelled chooser leaves the department unchanged. data is read only after
                // RESULT_OK.
                if (resultCode == RESULT_OK) {
                    Department department = (Department) data.getSerializableExtra("result");
                    if (department != null) {
                        departmentId = department.getDid();
                        chooseDepartmentInput.setText(department.getName());
                    }
                }
                break;
        }
        // Calling super last still lets the base class see every result, including this one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        String name = getTrimText(nameInput);
        String phone = getTrimText(phoneInput);
        // The checks run in order and stop at the first failure. Each message is the field's own
        // hint, so the layout hints double as error text. The departmentId check fails only if a
        // chosen department's getDid is below 1.
        if (TextUtils.isEmpty(name)) {
            showToast(nameInput.getHint().toString());
        } else if (TextUtils.isEmpty(phone)) {
            showToast(phoneInput.getHint().toString());
        } else if (departmentId < 1) {
            showToast(chooseDepartmentInput.getHint().toString());
        } else {
            // On success the screen only shows a toast. It stays open and keeps its field values.
            RemoteApiClient.addEmployee(phone, name, departmentId, new RemoteApiClient.ResponseHandler<Employee>() {
                @Override
                public void onSuccess(Employee data) {
                    showToast("添加员工成功");
                }

                @Override
                public void onFailure(String message) {
                    showToast(message);
                }
            });
        }
    }
}

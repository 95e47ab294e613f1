/*
 * Shows the phone number of the employee held in the app context and opens the phone-change flow
 * from its button.
 */
package com.jallerex.attendance.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Employee;

/**
 * 更换手机主页面
 */
public class ChangePhoneMainActivity extends BaseActivity {

    @Bind(R.id.phone_text)
    TextView phoneTextView;

    @Bind(R.id.change_phone_btn)
    Button changePhoneBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_main;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_change_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        changePhoneBtn.setOnClickListener(this);
        Employee employee = getAppContext().getEmployeeInfo();
        // With no stored employee the text view keeps its layout default instead of failing.
        if(employee != null) {
            phoneTextView.setText(employee.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the change button is handled here; clicks from any other view do nothing.
            case R.id.change_phone_btn:
                startActivity(ChangePhoneActicity.class);
                break;
        }
    }

}

/*
 * Final page after a company is created; its start button switches to the new company when a
 * positive cid came in the intent and otherwise opens the main page, and back presses are ignored.
 */
package com.jallerex.attendance.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.CompanyBaseActivity;

public class CreateCompanyFinishActivity extends CompanyBaseActivity {

    @Bind(R.id.start_btn)
    Button startBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_company_finish;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        startBtn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // 此页面不允许返回
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn: {
                // An absent cid reads as 0, which leads to the main page.
                int cid = getIntent().getIntExtra("cid", 0);
                if (cid > 0) {
                    companySwitch(cid);
                } else {
                    toMainActivity();
                }
                break;
            }
        }
    }
}

/*
 * Shows a two-row account settings list: the first row holds the phone number, the second leads to
 * the password change. init builds the rows and the adapter once. onResume copies the phone from
 * the employee info held by the app context each time the screen returns to the front. Tapping a
 * row opens the phone-change or password-change screen by its position.
 */
package com.jallerex.attendance.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.SettingAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.EmployeeInfo;
import com.jallerex.attendance.bean.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.account_setting_list)
    ListView accountSettingListView;

    /**
     * The same list instance backs the adapter, so changing an item here and calling
     * notifyDataSetChanged updates the screen. Index 0 is the phone row that onResume writes to.
     */
    private List<SettingItem> accountSettingItemList = new ArrayList<>();

    private SettingAdapter accountSettingAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_account_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        accountSettingItemList.add(new SettingItem("手机"));
        accountSettingItemList.add(new SettingItem("修改密码"));

        accountSettingAdapter = new SettingAdapter(this, accountSettingItemList);

        accountSettingListView.setAdapter(accountSettingAdapter);
        accountSettingListView.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the employee info again on every resume, so a value stored while another screen
        // was open is shown on return.
        EmployeeInfo employeeInfo = getAppContext().getEmployeeInfo();
        // With no employee info, the phone row keeps whatever value it had before and the list is
        // not redrawn.
        if(employeeInfo != null) {
            accountSettingItemList.get(0).setValue(employeeInfo.getPhone());
            accountSettingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of the items added in init.
        switch (position) {
            case 0: {
                startActivity(ChangePhoneMainActivity.class);
                break;
            }
            case 1: {
                startActivity(ChangePasswordActivity.class);
                break;
            }
        }
    }

}

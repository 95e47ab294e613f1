/*
 * Shows a one-row settings list. Tapping the row opens the application settings screen.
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
import com.jallerex.attendance.bean.SettingItem;

public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
     @Bind(R.id.application_setting_list)
    ListView applicationSettingListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        applicationSettingListView.setOnItemClickListener(this);
        // The adapter holds a single item, so any click on this list can only mean that row.
        applicationSettingListView.setAdapter(new SettingAdapter(this, new SettingItem("应用设置")));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is the only view this listener is registered on, so the check always passes
        // here. Any click therefore opens ApplicationSettingActivity regardless of position.
        if (parent == applicationSettingListView) {
            startActivity(ApplicationSettingActivity.class);
        }
    }
}

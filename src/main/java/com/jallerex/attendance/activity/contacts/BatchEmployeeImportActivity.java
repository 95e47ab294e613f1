/*
 * Supplies only a layout and a header title to BaseActivity and adds no behaviour of its own.
 */
package com.jallerex.attendance.activity.contacts;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity;

public class BatchEmployeeImportActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_batch_employee_import;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_batch_employee_import;
    }
}

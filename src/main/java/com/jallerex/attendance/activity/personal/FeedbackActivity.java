/*
 * Shows the feedback screen: the base activity inflates the layout and header title returned here,
 * and init only resets the window title.
 */
package com.jallerex.attendance.activity.personal;

import android.os.Bundle;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_feedback;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("");
    }
}

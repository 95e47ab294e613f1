/*
 * Lists requests in the user's approval flow in three tabs, built the same way as MyApplyActivity
 * but with MyApprovalListFragment pages. The enum's type is an int and is turned into a string, so
 * the fragments read the same "type" argument key, e.g. Processed gives "2" and Cc gives "3".
 */
package com.jallerex.attendance.activity.apply;

import android.os.Bundle;

import com.jallerex.attendance.R;
import com.jallerex.attendance.fragment.BaseApplyListFragment;
import com.jallerex.attendance.fragment.MyApprovalListFragment;

public class MyApprovalActivity extends BaseApplyListActivity {

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_my_approval;
    }

    @Override
    protected void initTabs() {
        for (MyApprovalListTypeEnum myApprovalListTypeEnum : MyApprovalListTypeEnum.values()) {
            String name = myApprovalListTypeEnum.getName();
            titleList.add(name);
            tabLayout.addTab(tabLayout.newTab().setText(name));
            BaseApplyListFragment fragment = new MyApprovalListFragment();
            Bundle args = new Bundle();
            args.putString("type", String.valueOf(myApprovalListTypeEnum.getType()));
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
    }

    /**
     * Declaration order sets the tab order; the int codes 1 to 3 are what the fragments receive,
     * as strings.
     */
    enum MyApprovalListTypeEnum {
        Waiting(1, "待处理"),
        Processed(2, "已处理"),
        Cc(3, "抄送");

        private int type;
        private String name;

        MyApprovalListTypeEnum(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}

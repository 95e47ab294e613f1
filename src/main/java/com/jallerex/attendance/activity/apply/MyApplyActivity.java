/*
 * Lists the user's own requests in three tabs, one per MyApplyListTypeEnum constant in declaration
 * order: waiting, pass and reject. initTabs gives each tab a new MyApplyListFragment whose
 * arguments carry the constant's type string under "type", e.g. Reject gives "reject". The
 * constant's Chinese name becomes the tab title.
 */
package com.jallerex.attendance.activity.apply;

import android.os.Bundle;

import com.jallerex.attendance.R;
import com.jallerex.attendance.fragment.BaseApplyListFragment;
import com.jallerex.attendance.fragment.MyApplyListFragment;

public class MyApplyActivity extends BaseApplyListActivity {


    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_my_apply;
    }

    @Override
    protected void initTabs() {
        for (MyApplyListTypeEnum myApplyListTypeEnum : MyApplyListTypeEnum.values()) {
            String name = myApplyListTypeEnum.getName();
            titleList.add(name);
            tabLayout.addTab(tabLayout.newTab().setText(name));
            BaseApplyListFragment fragment = new MyApplyListFragment();
            Bundle args = new Bundle();
            args.putString("type", myApplyListTypeEnum.getType());
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
    }

    /**
     * type is the value handed to the fragment; name is the label shown on the tab, and
     * declaration order sets the tab order.
     */
    enum MyApplyListTypeEnum {
        Waiting("waiting", "待审核"),
        Pass("pass", "审核通过"),
        Reject("reject", "审核拒绝");

        private String type;
        private String name;

        MyApplyListTypeEnum(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}

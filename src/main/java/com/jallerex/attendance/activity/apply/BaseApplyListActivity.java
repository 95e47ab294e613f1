/*
 * Shared base for the two request list screens: a tab strip above a view pager with one list
 * fragment per tab. Subclasses fill titleList and fragmentList in initTabs; init then hands both
 * lists to the pager adapter, ties the tabs to the pager and registers a receiver for the
 * WorkflowUpdate broadcast. Each such broadcast makes every fragment in fragmentList refresh, and
 * the receiver is unregistered again in onDestroy.
 */
package com.jallerex.attendance.activity.apply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.ApplyListFragmentAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.fragment.BaseApplyListFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplyListActivity extends BaseActivity {

    /**
     * Filled in step with fragmentList, so the title at index i belongs to the fragment at index
     * i.
     */
    protected List<String> titleList;
    protected List<BaseApplyListFragment> fragmentList;
    @Bind(R.id.tabs)
    protected TabLayout tabLayout;
    @Bind(R.id.view_pager)
    protected ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_list;
    }

    private WorkflowUpdateReceiver workflowUpdateReceiver;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Both lists must exist before initTabs runs, because subclasses add to them there.
        fragmentList = new ArrayList<>();
        titleList = new ArrayList<>();
        initTabs();
        ApplyListFragmentAdapter applyListFragmentAdapter = new ApplyListFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(applyListFragmentAdapter);
        // With the three tabs each subclass adds, a limit of 3 keeps every page alive while
        // swiping, so no page is rebuilt.
        viewPager.setOffscreenPageLimit(3);//一次加载3个fragment
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(applyListFragmentAdapter);
        workflowUpdateReceiver = new WorkflowUpdateReceiver();
        registerReceiver(workflowUpdateReceiver, new IntentFilter("com.jallerex.attendance.WorkflowUpdate"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before init has registered the receiver; unregistering a
        // receiver that was never registered would throw.
        if (workflowUpdateReceiver != null) {
            unregisterReceiver(workflowUpdateReceiver);
        }
    }

    /**
     * 刷新列表通知获取状态变化
     */

    private void workflowUpdate() {
        // Runs on the main thread, because onReceive of a receiver registered through
        // registerReceiver is called there.
        for (BaseApplyListFragment fragment: fragmentList) {
            fragment.onRefresh();
        }
    }

    protected abstract void initTabs();

    /**
     * 刷新列表通知获取状态变化
     */
    protected class WorkflowUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            workflowUpdate();
        }
    }
}

/*
 * Supplies the adapter and page loader for an apply list of approvals for the user; pullData
 * fetches one page of the given type, with this fragment handling the response.
 */
package com.jallerex.attendance.fragment;

import com.jallerex.attendance.adapter.MyApprovalAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;

public class MyApprovalListFragment extends BaseApplyListFragment {
    @Override
    protected AbstractBaseAdapter getAdapter() {
        return new MyApprovalAdapter(activity, null);
    }

    @Override
    protected void pullData(String type, int page) {
        RemoteApiClient.myApprovalList(type, page, this);
    }
}

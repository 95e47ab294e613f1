/*
 * Supplies the adapter and page loader for an apply list of the user's own applications; pullData
 * fetches one page of the given type, with this fragment handling the response.
 */
package com.jallerex.attendance.fragment;

import com.jallerex.attendance.adapter.MyApplyAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;

public class MyApplyListFragment extends BaseApplyListFragment {
    @Override
    protected AbstractBaseAdapter getAdapter() {
        return new MyApplyAdapter(activity, null);
    }

    @Override
    protected void pullData(String type, int page) {
        RemoteApiClient.myApplyList(type, page, this);
    }
}

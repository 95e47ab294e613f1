/*
 * Binds the two lists of the initialization screen: after the base binder, the required views
 * shift_list and leave_list are found, cast and stored in shiftListView and leaveListView, and
 * unbind nulls both fields after the base unbind.
 */
package com.jallerex.attendance.activity.company;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class CompanyInitializationSettingActivity$$ViewBinder<T extends CompanyInitializationSettingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.shift_list, "field 'shiftListView'");
    target.shiftListView = finder.castView(view, R.id.shift_list, "field 'shiftListView'");
    view = finder.findRequiredView(source, R.id.leave_list, "field 'leaveListView'");
    target.leaveListView = finder.castView(view, R.id.leave_list, "field 'leaveListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.shiftListView = null;
    target.leaveListView = null;
  }
}

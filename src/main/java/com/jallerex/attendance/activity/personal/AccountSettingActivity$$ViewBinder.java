/*
 * Binds the account settings list into AccountSettingActivity after the base binder's views, and
 * clears that field again on unbind.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class AccountSettingActivity$$ViewBinder<T extends AccountSettingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Fails with an error naming accountSettingListView if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.account_setting_list, "field 'accountSettingListView'");
    target.accountSettingListView = finder.castView(view, R.id.account_setting_list, "field 'accountSettingListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.accountSettingListView = null;
  }
}

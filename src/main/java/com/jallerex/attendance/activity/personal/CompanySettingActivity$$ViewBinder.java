/*
 * Binds the views of CompanySettingActivity's layout into its four annotated fields after the base
 * binder has bound the inherited ones, and clears the same fields on unbind. bind must run once
 * the layout is set so the lookups can find the views. Each lookup is required, so a missing id
 * fails at bind time with the field name in the message.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class CompanySettingActivity$$ViewBinder<T extends CompanySettingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.company_setting_list, "field 'companySettingListView'");
    target.companySettingListView = finder.<ListView>castView(view, R.id.company_setting_list, "field 'companySettingListView'");
    view = finder.findRequiredView(source, R.id.change_admin_setting_list, "field 'changeAdminSettingListView'");
    target.changeAdminSettingListView = finder.<ListView>castView(view, R.id.change_admin_setting_list, "field 'changeAdminSettingListView'");
    view = finder.findRequiredView(source, R.id.device_setting_list, "field 'deviceSettingListView'");
    target.deviceSettingListView = finder.<ListView>castView(view, R.id.device_setting_list, "field 'deviceSettingListView'");
    view = finder.findRequiredView(source, R.id.dismiss_company_btn, "field 'dismissCompanyBtn'");
    // The dismiss button is kept as a plain View, so no cast is needed.
    target.dismissCompanyBtn = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.companySettingListView = null;
    target.changeAdminSettingListView = null;
    target.deviceSettingListView = null;
    target.dismissCompanyBtn = null;
  }
}

/*
 * Binds the single company-name input of CompanyNameSettingActivity after the base binder's views,
 * and nulls it on unbind. If the layout lacks that id, binding fails with an error quoting the
 * field description.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class CompanyNameSettingActivity$$ViewBinder<T extends com.jallerex.attendance.activity.personal.CompanyNameSettingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.company_name, "field 'companyNameInput'");
    target.companyNameInput = finder.castView(view, R.id.company_name, "field 'companyNameInput'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.companyNameInput = null;
  }
}

/*
 * Attaches AddEmployeeActivity's three @Bind fields to views in its layout for ButterKnife, after
 * the base binder has bound its own fields; unbind clears them again. Each id goes through
 * findRequiredView, so a layout without name, phone or choose_department fails at bind time with
 * the quoted field text, and castView gives the field its declared type.
 */
package com.jallerex.attendance.activity.contacts;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class AddEmployeeActivity$$ViewBinder<T extends AddEmployeeActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameInput'");
    target.nameInput = finder.castView(view, R.id.name, "field 'nameInput'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneInput'");
    target.phoneInput = finder.castView(view, R.id.phone, "field 'phoneInput'");
    view = finder.findRequiredView(source, R.id.choose_department, "field 'chooseDepartmentInput'");
    target.chooseDepartmentInput = finder.castView(view, R.id.choose_department, "field 'chooseDepartmentInput'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields stops the activity holding views after unbind.
    super.unbind(target);

    target.nameInput = null;
    target.phoneInput = null;
    target.chooseDepartmentInput = null;
  }
}

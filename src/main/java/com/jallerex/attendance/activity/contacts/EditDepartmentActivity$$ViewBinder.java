/*
 * Binds the edit-department screen's department list and add button to the activity's fields,
 * after the base class binds its own views. On unbind it clears both fields, after the base class
 * has unbound.
 */
package com.jallerex.attendance.activity.contacts;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class EditDepartmentActivity$$ViewBinder<T extends EditDepartmentActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description if the layout lacks the ID, so both
    // views must exist in the layout.
    view = finder.findRequiredView(source, R.id.department_list, "field 'departmentListView'");
    target.departmentListView = finder.castView(view, R.id.department_list, "field 'departmentListView'");
    view = finder.findRequiredView(source, R.id.add_department, "field 'addDepartmentBtn'");
    target.addDepartmentBtn = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.departmentListView = null;
    target.addDepartmentBtn = null;
  }
}

/*
 * Binds the deviceNameInput field of AttendanceSettingActivity to the view with id device_name,
 * cast to the field's EditText type, after the BaseActivity binder has run; unbind nulls it after
 * the inherited fields are cleared. A layout without that id makes binding fail.
 */
package com.jallerex.attendance.activity.company;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class AttendanceSettingActivity$$ViewBinder<T extends AttendanceSettingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.device_name, "field 'deviceNameInput'");
    target.deviceNameInput = finder.castView(view, R.id.device_name, "field 'deviceNameInput'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.deviceNameInput = null;
  }
}

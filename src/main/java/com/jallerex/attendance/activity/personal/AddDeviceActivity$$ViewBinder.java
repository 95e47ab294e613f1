/*
 * Binds the device-name input into AddDeviceActivity after the base views, and clears it on unbind
 * so the activity no longer refers to the view.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class AddDeviceActivity$$ViewBinder<T extends AddDeviceActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The quoted field name appears in the error that is raised if the layout lacks
    // R.id.device_name.
    view = finder.findRequiredView(source, R.id.device_name, "field 'deviceNameInput'");
    target.deviceNameInput = finder.castView(view, R.id.device_name, "field 'deviceNameInput'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.deviceNameInput = null;
  }
}

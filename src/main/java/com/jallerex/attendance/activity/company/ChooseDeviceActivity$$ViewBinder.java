/*
 * Binds the two choice buttons of ChooseDeviceActivity, looked up by the ids add_qrcode_btn and
 * add_wifi_btn as plain views, after the BaseActivity binder has run, and nulls them in unbind.
 * Both ids must be present in the layout.
 */
package com.jallerex.attendance.activity.company;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class ChooseDeviceActivity$$ViewBinder<T extends ChooseDeviceActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.add_qrcode_btn, "field 'addQrcodeBtn'");
    target.addQrcodeBtn = view;
    view = finder.findRequiredView(source, R.id.add_wifi_btn, "field 'addWifiBtn'");
    target.addWifiBtn = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.addQrcodeBtn = null;
    target.addWifiBtn = null;
  }
}

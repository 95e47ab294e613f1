/*
 * Binds ApplicationSettingActivity's three switches for notifications, vibration and voice after
 * the base binder's views, and clears all three on unbind. Each lookup fails with an error naming
 * the field if the layout lacks its id, so the layout must define all three.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;
import com.jallerex.attendance.widget.SwitchButton;

public class ApplicationSettingActivity$$ViewBinder<T extends ApplicationSettingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // castView turns the found view into the SwitchButton type of the field.
    view = finder.findRequiredView(source, R.id.receive_notify_switch, "field 'receiveNotifySwitch'");
    target.receiveNotifySwitch = finder.castView(view, R.id.receive_notify_switch, "field 'receiveNotifySwitch'");
    view = finder.findRequiredView(source, R.id.vibration_switch, "field 'vibrationSwitch'");
    target.vibrationSwitch = finder.castView(view, R.id.vibration_switch, "field 'vibrationSwitch'");
    view = finder.findRequiredView(source, R.id.voice_switch, "field 'voiceSwitch'");
    target.voiceSwitch = finder.castView(view, R.id.voice_switch, "field 'voiceSwitch'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the switches lets the activity drop its view references once unbound.
    target.receiveNotifySwitch = null;
    target.vibrationSwitch = null;
    target.voiceSwitch = null;
  }
}

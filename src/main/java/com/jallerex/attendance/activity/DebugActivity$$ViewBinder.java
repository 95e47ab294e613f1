/*
 * Connects the debug screen's widgets to its fields. bind first lets the base binder attach the
 * shared views, then looks up each id in the source and casts the view into the matching field.
 * unbind clears the base fields first, then these same fields. Each description string names the
 * field in the error raised when a required view is missing or has the wrong type.
 */
package com.jallerex.attendance.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;
import com.jallerex.attendance.widget.SwitchButton;

public class DebugActivity$$ViewBinder<T extends DebugActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null, so a layout lacking any of these ids stops
   * binding rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.developer_switch, "field 'developerSwitch'");
    target.developerSwitch = finder.castView(view, R.id.developer_switch, "field 'developerSwitch'");
    view = finder.findRequiredView(source, R.id.wifi_info_btn, "field 'wifiInfoBtn'");
    target.wifiInfoBtn = finder.castView(view, R.id.wifi_info_btn, "field 'wifiInfoBtn'");
    view = finder.findRequiredView(source, R.id.wifi_list_btn, "field 'wifiListBtn'");
    target.wifiListBtn = finder.castView(view, R.id.wifi_list_btn, "field 'wifiListBtn'");
    view = finder.findRequiredView(source, R.id.locate_btn, "field 'locateBtn'");
    target.locateBtn = finder.castView(view, R.id.locate_btn, "field 'locateBtn'");
    view = finder.findRequiredView(source, R.id.new_features_test_btn, "field 'newFeaturesTestBtn'");
    target.newFeaturesTestBtn = finder.castView(view, R.id.new_features_test_btn, "field 'newFeaturesTestBtn'");
    view = finder.findRequiredView(source, R.id.date_picker_btn, "field 'datePickerBtn'");
    target.datePickerBtn = finder.castView(view, R.id.date_picker_btn, "field 'datePickerBtn'");
    view = finder.findRequiredView(source, R.id.time_picker_btn, "field 'timePickerBtn'");
    target.timePickerBtn = finder.castView(view, R.id.time_picker_btn, "field 'timePickerBtn'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the activity's references to the view tree after it is unbound.
    target.developerSwitch = null;
    target.wifiInfoBtn = null;
    target.wifiListBtn = null;
    target.locateBtn = null;
    target.newFeaturesTestBtn = null;
    target.datePickerBtn = null;
    target.timePickerBtn = null;
  }
}

/*
 * Binds the settings screen's single list view into its annotated field after the base bindings,
 * and clears it again on unbind, so the activity holds no view reference afterward.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class SettingActivity$$ViewBinder<T extends SettingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Base views are bound first, as in the other binders.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.application_setting_list, "field 'applicationSettingListView'");
    target.applicationSettingListView = finder.castView(view, R.id.application_setting_list, "field 'applicationSettingListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only this screen's field is cleared here; the base fields are cleared by super.
    target.applicationSettingListView = null;
  }
}

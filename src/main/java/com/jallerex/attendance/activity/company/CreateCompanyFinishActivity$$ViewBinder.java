/*
 * Binds the finish screen's start button: after the base binder, the required start_btn view is
 * found, cast to Button and stored in startBtn, and unbind clears that field after the base
 * unbind.
 */
package com.jallerex.attendance.activity.company;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class CreateCompanyFinishActivity$$ViewBinder<T extends CreateCompanyFinishActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.start_btn, "field 'startBtn'");
    target.startBtn = finder.castView(view, R.id.start_btn, "field 'startBtn'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.startBtn = null;
  }
}

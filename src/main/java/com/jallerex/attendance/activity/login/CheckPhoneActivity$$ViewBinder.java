/*
 * Binds the next button onto the activity's field after the base binder, and nulls it again on
 * unbind.
 */
package com.jallerex.attendance.activity.login;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class CheckPhoneActivity$$ViewBinder<T extends CheckPhoneActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.next_btn, "field 'nextBtn'");
    target.nextBtn = finder.castView(view, R.id.next_btn, "field 'nextBtn'");
  }

  @Override public void unbind(T target) {
    // Clears the single field set in bind.
    super.unbind(target);

    target.nextBtn = null;
  }
}

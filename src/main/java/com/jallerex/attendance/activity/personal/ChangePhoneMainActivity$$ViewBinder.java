/*
 * Binds the phone-number text view and the change-phone button of ChangePhoneMainActivity after
 * the base binder's views, and nulls both fields on unbind. Both views are required, so a layout
 * lacking either id makes binding fail with a message naming the field description passed here.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class ChangePhoneMainActivity$$ViewBinder<T extends com.jallerex.attendance.activity.personal.ChangePhoneMainActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.phone_text, "field 'phoneTextView'");
    target.phoneTextView = finder.castView(view, R.id.phone_text, "field 'phoneTextView'");
    view = finder.findRequiredView(source, R.id.change_phone_btn, "field 'changePhoneBtn'");
    target.changePhoneBtn = finder.castView(view, R.id.change_phone_btn, "field 'changePhoneBtn'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.phoneTextView = null;
    target.changePhoneBtn = null;
  }
}

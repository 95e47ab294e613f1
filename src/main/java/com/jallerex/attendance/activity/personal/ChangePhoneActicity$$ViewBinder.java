/*
 * Binds the left header text button of ChangePhoneActicity to its view after the base binder runs,
 * and nulls that field on unbind. If the layout lacks the id, binding fails with the quoted field
 * description.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class ChangePhoneActicity$$ViewBinder<T extends com.jallerex.attendance.activity.personal.ChangePhoneActicity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.left_text_btn, "field 'leftTextBtn'");
    target.leftTextBtn = finder.castView(view, R.id.left_text_btn, "field 'leftTextBtn'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.leftTextBtn = null;
  }
}

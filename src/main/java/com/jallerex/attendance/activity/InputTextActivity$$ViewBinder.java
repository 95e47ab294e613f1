/*
 * Binds the text field of the input screen after the base binder's views and nulls it on unbind; a
 * layout without the text_input id makes binding fail.
 */
package com.jallerex.attendance.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class InputTextActivity$$ViewBinder<T extends InputTextActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.text_input, "field 'textInput'");
    target.textInput = finder.castView(view, R.id.text_input, "field 'textInput'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.textInput = null;
  }
}

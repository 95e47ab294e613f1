/*
 * ButterKnife binder that fills the four view fields of SendSmsFragment from the inflated layout
 * and clears them again on unbind.
 */
package com.jallerex.attendance.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;

public class SendSmsFragment$$ViewBinder<T extends SendSmsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id as a required view, so a missing view fails with the quoted field
   * name in its message. The view is then cast to the field's declared type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.code, "field 'codeInput'");
    target.codeInput = finder.castView(view, R.id.code, "field 'codeInput'");
    view = finder.findRequiredView(source, R.id.resend_btn, "field 'resendBtn'");
    target.resendBtn = finder.castView(view, R.id.resend_btn, "field 'resendBtn'");
    view = finder.findRequiredView(source, R.id.second, "field 'secondTextView'");
    target.secondTextView = finder.castView(view, R.id.second, "field 'secondTextView'");
    view = finder.findRequiredView(source, R.id.second_suffix, "field 'secondSuffixTextView'");
    target.secondSuffixTextView = finder.castView(view, R.id.second_suffix, "field 'secondSuffixTextView'");
  }

  /**
   * Drops the view references so the fragment does not keep a destroyed view hierarchy alive.
   */
  @Override public void unbind(T target) {
    target.codeInput = null;
    target.resendBtn = null;
    target.secondTextView = null;
    target.secondSuffixTextView = null;
  }
}

/*
 * Binds ChangePhoneFragment1's password text view from the layout into its field, failing if the
 * view is absent, and clears the field again on unbind.
 */
package com.jallerex.attendance.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;

public class ChangePhoneFragment1$$ViewBinder<T extends ChangePhoneFragment1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.password, "field 'passwordTextView'");
    target.passwordTextView = finder.castView(view, R.id.password, "field 'passwordTextView'");
  }

  @Override public void unbind(T target) {
    target.passwordTextView = null;
  }
}

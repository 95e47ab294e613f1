/*
 * Binds ChangePhoneFragment2's phone text view from the layout into its field, failing if the view
 * is absent, and clears it on unbind.
 */
package com.jallerex.attendance.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;

public class ChangePhoneFragment2$$ViewBinder<T extends ChangePhoneFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneTextView'");
    target.phoneTextView = finder.castView(view, R.id.phone, "field 'phoneTextView'");
  }

  @Override public void unbind(T target) {
    target.phoneTextView = null;
  }
}

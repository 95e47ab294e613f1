/*
 * Binds ChangePhoneFragment3's views: super.bind first binds the views declared by
 * SendSmsFragment, then the phone-number text view is bound; unbind clears the parent's fields
 * before this one.
 */
package com.jallerex.attendance.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;

public class ChangePhoneFragment3$$ViewBinder<T extends ChangePhoneFragment3> extends SendSmsFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumberTextView'");
    target.phoneNumberTextView = finder.castView(view, R.id.phone_number, "field 'phoneNumberTextView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.phoneNumberTextView = null;
  }
}

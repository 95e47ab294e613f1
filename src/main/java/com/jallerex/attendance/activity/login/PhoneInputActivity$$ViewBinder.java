/*
 * Connects PhoneInputActivity's annotated fields to views in a layout. bind first lets the base
 * binder fill the inherited fields, then looks up each required id under source and casts the view
 * to the field's type. unbind clears the same three fields after the base has cleared its own.
 */
package com.jallerex.attendance.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class PhoneInputActivity$$ViewBinder<T extends PhoneInputActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * The text passed with each id is the field description ButterKnife puts in its error when a
   * required view is absent or has the wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneInput'");
    target.phoneInput = finder.castView(view, R.id.phone, "field 'phoneInput'");
    view = finder.findRequiredView(source, R.id.protocol_htm, "field 'protocolHtmTextView'");
    target.protocolHtmTextView = finder.castView(view, R.id.protocol_htm, "field 'protocolHtmTextView'");
    view = finder.findRequiredView(source, R.id.privacy_htm, "field 'privacyHtmTextView'");
    target.privacyHtmTextView = finder.castView(view, R.id.privacy_htm, "field 'privacyHtmTextView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.phoneInput = null;
    target.protocolHtmTextView = null;
    target.privacyHtmTextView = null;
  }
}

/*
 * Binds the login screen's phone field, password field, login button and demo login text view onto
 * the activity. The phone and password fields also get a text watcher each, so any edit in either
 * one calls the activity's onTextChanged, which recomputes whether login is enabled. Unbind clears
 * the four fields after the base binder has cleared its own.
 */
package com.jallerex.attendance.activity.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneInput' and method 'onTextChanged'");
    target.phoneInput = finder.castView(view, R.id.phone, "field 'phoneInput'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    // The password field gets its own watcher that calls the same activity method, so edits in
    // either field re-run the same check.
    view = finder.findRequiredView(source, R.id.password, "field 'passwordInput' and method 'onTextChanged'");
    target.passwordInput = finder.castView(view, R.id.password, "field 'passwordInput'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
    target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
    // The demo login view is cast to the field's TextView type, not to a Button.
    view = finder.findRequiredView(source, R.id.demo_login_btn, "field 'demoLoginBtn'");
    target.demoLoginBtn = finder.castView(view, R.id.demo_login_btn, "field 'demoLoginBtn'");
  }

  @Override public void unbind(T target) {
    // Text watchers added in bind are not removed here; only the four field references are
    // cleared.
    super.unbind(target);

    target.phoneInput = null;
    target.passwordInput = null;
    target.loginBtn = null;
    target.demoLoginBtn = null;
  }
}

/*
 * Binds the seven views of the account and password setting screen onto the activity's fields,
 * after the base binder has bound its own views. Each view is looked up by id as required and cast
 * to the field's declared type, and the quoted description names the field in the error for a
 * missing view. The unbind method clears the same fields, so the two lists must stay in step.
 */
package com.jallerex.attendance.activity.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class AccountPasswordSettingActivity$$ViewBinder<T extends AccountPasswordSettingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the views it binds are already set before this screen's
    // fields.
    super.bind(finder, target, source);
    View view;
    // The three text fields come first, then the finish button, then the three containers that the
    // activity shows or hides by flow type.
    view = finder.findRequiredView(source, R.id.name, "field 'nameInput'");
    target.nameInput = finder.castView(view, R.id.name, "field 'nameInput'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordInput'");
    target.passwordInput = finder.castView(view, R.id.password, "field 'passwordInput'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPasswordInput'");
    target.newPasswordInput = finder.castView(view, R.id.new_password, "field 'newPasswordInput'");
    view = finder.findRequiredView(source, R.id.finished_btn, "field 'finishedBtn'");
    target.finishedBtn = finder.castView(view, R.id.finished_btn, "field 'finishedBtn'");
    view = finder.findRequiredView(source, R.id.new_password_input_container, "field 'newPasswordInputContainer'");
    target.newPasswordInputContainer = finder.castView(view, R.id.new_password_input_container, "field 'newPasswordInputContainer'");
    view = finder.findRequiredView(source, R.id.password_input_container, "field 'passwordInputContainer'");
    target.passwordInputContainer = finder.castView(view, R.id.password_input_container, "field 'passwordInputContainer'");
    view = finder.findRequiredView(source, R.id.name_input_container, "field 'nameInputContainer'");
    target.nameInputContainer = finder.castView(view, R.id.name_input_container, "field 'nameInputContainer'");
  }

  @Override public void unbind(T target) {
    // Nulls every field set in bind, so the activity keeps no view references after unbinding; a
    // new binding here needs a matching null.
    super.unbind(target);

    target.nameInput = null;
    target.passwordInput = null;
    target.newPasswordInput = null;
    target.finishedBtn = null;
    target.newPasswordInputContainer = null;
    target.passwordInputContainer = null;
    target.nameInputContainer = null;
  }
}

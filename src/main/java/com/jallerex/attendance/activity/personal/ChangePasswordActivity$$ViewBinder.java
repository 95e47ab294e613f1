/*
 * Connects the three password inputs of ChangePasswordActivity to their views after the base
 * binder has bound its own views, and sets those fields back to null on unbind. Bind must run
 * before the activity reads the fields, and after unbind the activity no longer holds the views.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class ChangePasswordActivity$$ViewBinder<T extends com.jallerex.attendance.activity.personal.ChangePasswordActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source, so a layout missing any one of the three ids cannot bind at all.
    view = finder.findRequiredView(source, R.id.old_password, "field 'oldPasswordInput'");
    target.oldPasswordInput = finder.castView(view, R.id.old_password, "field 'oldPasswordInput'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPasswordInput'");
    target.newPasswordInput = finder.castView(view, R.id.new_password, "field 'newPasswordInput'");
    view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPasswordInput'");
    target.confirmPasswordInput = finder.castView(view, R.id.confirm_password, "field 'confirmPasswordInput'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.oldPasswordInput = null;
    target.newPasswordInput = null;
    target.confirmPasswordInput = null;
  }
}

/*
 * Binds EmployeePropertyActivity's text input to the view with id text_input after the base binder
 * runs, and clears that field on unbind.
 */
package com.jallerex.attendance.activity.contacts;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class EmployeePropertyActivity$$ViewBinder<T extends EmployeePropertyActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        // findRequiredView fails at bind time if the layout has no text_input view.
        target.textInput = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.text_input, "field 'textInput'"), R.id.text_input, "field 'textInput'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.textInput = null;
    }
}

/*
 * Binds ContactActivity's single contact ListView after the base binder's fields, failing at bind
 * time if the layout has no view with that id, and nulls the field on unbind so the activity no
 * longer holds the view.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class ContactActivity$$ViewBinder<T extends ContactActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.contact_list, "field 'contactListView'");
    target.contactListView = finder.<ListView>castView(view, R.id.contact_list, "field 'contactListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.contactListView = null;
  }
}

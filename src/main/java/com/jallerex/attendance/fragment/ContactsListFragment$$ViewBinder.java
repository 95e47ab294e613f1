/*
 * Binds ContactsListFragment's contact list, which must exist, and the no-data container, which is
 * optional and may be left null; unbind clears both.
 */
package com.jallerex.attendance.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;

public class ContactsListFragment$$ViewBinder<T extends ContactsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contacts_list, "field 'contactsListView'");
    target.contactsListView = finder.castView(view, R.id.contacts_list, "field 'contactsListView'");
    // An optional lookup returns null when the layout lacks the view, which matches the @Nullable
    // field.
    view = finder.findOptionalView(source, R.id.no_data_container, null);
    target.noDataContainerView = view;
  }

  @Override public void unbind(T target) {
    target.contactsListView = null;
    target.noDataContainerView = null;
  }
}

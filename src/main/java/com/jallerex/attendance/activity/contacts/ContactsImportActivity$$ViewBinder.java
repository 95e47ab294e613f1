/*
 * Binds ContactsImportActivity's contact list and search box to the ids mobile_contacts_list and
 * search_text, after the base binder runs. Both lookups are required, so a missing id fails at
 * bind time with the quoted field name. unbind sets both fields back to null after the base
 * unbind.
 */
package com.jallerex.attendance.activity.contacts;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class ContactsImportActivity$$ViewBinder<T extends ContactsImportActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mobile_contacts_list, "field 'mobileContactsListView'");
    target.mobileContactsListView = finder.castView(view, R.id.mobile_contacts_list, "field 'mobileContactsListView'");
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchTextInput'");
    target.searchTextInput = finder.castView(view, R.id.search_text, "field 'searchTextInput'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.mobileContactsListView = null;
    target.searchTextInput = null;
  }
}

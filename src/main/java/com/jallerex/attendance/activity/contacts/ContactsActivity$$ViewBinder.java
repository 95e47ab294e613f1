/*
 * Binds ContactsActivity's search box and organisation list to the ids search_text and
 * company_organization_list, after the base binder runs. Both ids are required, so a layout
 * missing either fails at bind time. unbind sets both fields back to null after the base unbind.
 */
package com.jallerex.attendance.activity.contacts;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class ContactsActivity$$ViewBinder<T extends ContactsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchText'");
    target.searchText = finder.castView(view, R.id.search_text, "field 'searchText'");
    view = finder.findRequiredView(source, R.id.company_organization_list, "field 'companyOrganizationListView'");
    target.companyOrganizationListView = finder.castView(view, R.id.company_organization_list, "field 'companyOrganizationListView'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.searchText = null;
    target.companyOrganizationListView = null;
  }
}

/*
 * Binds the company activity's list view: after the base binder's views, the view with id
 * company_list is looked up as required, cast and stored in companyListView, and unbind clears
 * that field after the base fields.
 */
package com.jallerex.attendance.activity.company;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class CompanyActivity$$ViewBinder<T extends CompanyActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.company_list, "field 'companyListView'");
    target.companyListView = finder.castView(view, R.id.company_list, "field 'companyListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.companyListView = null;
  }
}

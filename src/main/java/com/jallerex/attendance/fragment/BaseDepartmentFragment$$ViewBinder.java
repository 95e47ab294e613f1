/*
 * Binds BaseDepartmentFragment's breadcrumb container, department list and the horizontal scroll
 * view holding the breadcrumbs to their layout ids. bind fails if any of the three is missing from
 * the layout, and casts each into its field; unbind sets all three back to null.
 */
package com.jallerex.attendance.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;

public class BaseDepartmentFragment$$ViewBinder<T extends BaseDepartmentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bread_crumbs, "field 'breadCrumbs'");
    target.breadCrumbs = finder.castView(view, R.id.bread_crumbs, "field 'breadCrumbs'");
    view = finder.findRequiredView(source, R.id.department_list, "field 'departmentListView'");
    target.departmentListView = finder.castView(view, R.id.department_list, "field 'departmentListView'");
    view = finder.findRequiredView(source, R.id.bread_crumbs_scroll, "field 'breadCrumbsHorizontalScrollView'");
    target.breadCrumbsHorizontalScrollView = finder.castView(view, R.id.bread_crumbs_scroll, "field 'breadCrumbsHorizontalScrollView'");
  }

  @Override public void unbind(T target) {
    target.breadCrumbs = null;
    target.departmentListView = null;
    target.breadCrumbsHorizontalScrollView = null;
  }
}

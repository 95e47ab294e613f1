/*
 * Binds BaseApplyListFragment's refresh layout and list to their layout ids, failing if either
 * view is missing, and casts each into its field; unbind clears both fields.
 */
package com.jallerex.attendance.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;

public class BaseApplyListFragment$$ViewBinder<T extends BaseApplyListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.apply_list, "field 'applyListView'");
    target.applyListView = finder.castView(view, R.id.apply_list, "field 'applyListView'");
  }

  /**
   * Nulling these fields is what lets the fragment's reply callbacks see, through their
   * refreshLayout null check, that the views are gone.
   */
  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.applyListView = null;
  }
}

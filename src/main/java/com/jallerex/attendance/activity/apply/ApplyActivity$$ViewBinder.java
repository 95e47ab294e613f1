/*
 * Connects the fields of ApplyActivity to the views of its layout and releases them again. bind
 * first lets the BaseActivity binder fill the inherited fields, then looks up each own view by its
 * id through the finder. unbind clears the inherited fields first and then nulls the four own
 * fields, so the activity no longer holds those views.
 */
package com.jallerex.attendance.activity.apply;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class ApplyActivity$$ViewBinder<T extends ApplyActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description when the id is missing, so all four
    // ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.my_apply_btn, "field 'myApplyBtn'");
    target.myApplyBtn = view;
    view = finder.findRequiredView(source, R.id.my_approval_btn, "field 'myApprovalBtn'");
    target.myApprovalBtn = view;
    view = finder.findRequiredView(source, R.id.apply_grid_container, "field 'applyTypeGridView'");
    // Only the grid goes through castView, because the other three fields are plain View and need
    // no cast.
    target.applyTypeGridView = finder.castView(view, R.id.apply_grid_container, "field 'applyTypeGridView'");
    view = finder.findRequiredView(source, R.id.new_approval_tip, "field 'newApprovalTipView'");
    target.newApprovalTipView = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.myApplyBtn = null;
    target.myApprovalBtn = null;
    target.applyTypeGridView = null;
    target.newApprovalTipView = null;
  }
}

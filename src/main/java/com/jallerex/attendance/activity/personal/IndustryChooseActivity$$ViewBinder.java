/*
 * Binds the single list view of IndustryChooseActivity after the base class binds its own views,
 * and releases it on unbind.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class IndustryChooseActivity$$ViewBinder<T extends IndustryChooseActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the given field description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.industry_list, "field 'industryListView'");
    target.industryListView = finder.castView(view, R.id.industry_list, "field 'industryListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.industryListView = null;
  }
}

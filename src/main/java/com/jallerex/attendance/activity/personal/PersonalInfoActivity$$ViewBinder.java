/*
 * Looks up the personal-info screen's seven views in the given source and stores them in the
 * activity's annotated fields, after the base binder has bound its own views. Each lookup is
 * required, and the quoted field name is passed along for the message reported when a view is
 * missing. unbind clears the same fields.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class PersonalInfoActivity$$ViewBinder<T extends PersonalInfoActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the base activity's views are set before this screen's
    // fields.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.profile_image_container, "field 'profileImageContainerView'");
    target.profileImageContainerView = finder.castView(view, R.id.profile_image_container, "field 'profileImageContainerView'");
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImageView'");
    target.profileImageView = finder.castView(view, R.id.profile_image, "field 'profileImageView'");
    view = finder.findRequiredView(source, R.id.personal_info_list, "field 'personalInfoListView'");
    target.personalInfoListView = finder.castView(view, R.id.personal_info_list, "field 'personalInfoListView'");
    view = finder.findRequiredView(source, R.id.company_info_list, "field 'companyInfoListView'");
    target.companyInfoListView = finder.castView(view, R.id.company_info_list, "field 'companyInfoListView'");
    view = finder.findRequiredView(source, R.id.personal_info_ext_list, "field 'personalInfoExtListView'");
    target.personalInfoExtListView = finder.castView(view, R.id.personal_info_ext_list, "field 'personalInfoExtListView'");
    view = finder.findRequiredView(source, R.id.client_info, "field 'clientInfoTextView'");
    target.clientInfoTextView = finder.castView(view, R.id.client_info, "field 'clientInfoTextView'");
    view = finder.findRequiredView(source, R.id.client_unbind_btn, "field 'clientUnbindBtn'");
    // The fields are package-private in the activity, so this binder can assign them directly;
    // casts follow each field's declared type.
    target.clientUnbindBtn = finder.castView(view, R.id.client_unbind_btn, "field 'clientUnbindBtn'");
  }

  @Override public void unbind(T target) {
    // Base fields are cleared first, then these seven, so the activity keeps no references to its
    // views after unbinding.
    super.unbind(target);

    target.profileImageContainerView = null;
    target.profileImageView = null;
    target.personalInfoListView = null;
    target.companyInfoListView = null;
    target.personalInfoExtListView = null;
    target.clientInfoTextView = null;
    target.clientUnbindBtn = null;
  }
}

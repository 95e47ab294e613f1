/*
 * Wires PersonalActivity's views: after the base class binds its own, each field is looked up by
 * id, which fails with the field description if absent, and is cast to the field's type unless the
 * field is a plain View. unbind releases the base bindings first, then sets every field here to
 * null so the detached activity holds no view references.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;
import com.jallerex.attendance.widget.CircleImageView;

public class PersonalActivity$$ViewBinder<T extends PersonalActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.personal_info, "field 'personalInfoView'");
    // Plain View fields need no cast, so the found view is assigned directly.
    target.personalInfoView = view;
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImageView'");
    // castView converts the found view to CircleImageView, the declared type of the field.
    target.profileImageView = finder.castView(view, R.id.profile_image, "field 'profileImageView'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.position_text, "field 'positionTextView'");
    target.positionTextView = finder.castView(view, R.id.position_text, "field 'positionTextView'");
    view = finder.findRequiredView(source, R.id.company_name_text, "field 'companyNameTextView'");
    target.companyNameTextView = finder.castView(view, R.id.company_name_text, "field 'companyNameTextView'");
    view = finder.findRequiredView(source, R.id.personal_setting_list, "field 'personalSettingListView'");
    target.personalSettingListView = finder.castView(view, R.id.personal_setting_list, "field 'personalSettingListView'");
    view = finder.findRequiredView(source, R.id.personal_company_list, "field 'personalCompanyListView'");
    target.personalCompanyListView = finder.castView(view, R.id.personal_company_list, "field 'personalCompanyListView'");
    view = finder.findRequiredView(source, R.id.logout, "field 'logoutBtn'");
    target.logoutBtn = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clears the same eight fields that bind set, in the same order.
    target.personalInfoView = null;
    target.profileImageView = null;
    target.nameTextView = null;
    target.positionTextView = null;
    target.companyNameTextView = null;
    target.personalSettingListView = null;
    target.personalCompanyListView = null;
    target.logoutBtn = null;
  }
}

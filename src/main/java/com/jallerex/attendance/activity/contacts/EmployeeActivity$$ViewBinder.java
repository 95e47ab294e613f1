/*
 * Connects each view field of an EmployeeActivity to the view with the matching id in the layout,
 * and clears those fields again on unbind. bind and unbind each call the base binder first, so the
 * fields declared by the base activity are handled before the eight declared here. Every lookup
 * goes through findRequiredView and castView. A layout that lacks one of these ids, or has a view
 * of another type there, therefore fails at bind time with the field name in the message instead
 * of leaving a null field.
 */
package com.jallerex.attendance.activity.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;
import com.jallerex.attendance.widget.CircleImageView;

public class EmployeeActivity$$ViewBinder<T extends EmployeeActivity> extends BaseActivity$$ViewBinder<T> {
    /**
     * When this returns, all eight fields hold views. EmployeeActivity.init relies on that, since
     * it uses them without null checks.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        target.employeePropertyListView = finder.<ListView>castView(finder.<View>findRequiredView(source, R.id.employee_property_list, "field 'employeePropertyListView'"), R.id.employee_property_list, "field 'employeePropertyListView'");
        target.editEmployeePropertyListView = finder.<ListView>castView(finder.<View>findRequiredView(source, R.id.edit_employee_property_list, "field 'editEmployeePropertyListView'"), R.id.edit_employee_property_list, "field 'editEmployeePropertyListView'");
        target.nameTextView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.name_text, "field 'nameTextView'"), R.id.name_text, "field 'nameTextView'");
        target.positionTextView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.position_text, "field 'positionTextView'"), R.id.position_text, "field 'positionTextView'");
        target.profileImage = finder.<CircleImageView>castView(finder.<View>findRequiredView(source, R.id.profile_image, "field 'profileImage'"), R.id.profile_image, "field 'profileImage'");
        target.clientContainerView = finder.<ViewGroup>castView(finder.<View>findRequiredView(source, R.id.client_container, "field 'clientContainerView'"), R.id.client_container, "field 'clientContainerView'");
        target.clientInfoTextView = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.client_info, "field 'clientInfoTextView'"), R.id.client_info, "field 'clientInfoTextView'");
        target.clientUnbindBtn = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.client_unbind_btn, "field 'clientUnbindBtn'"), R.id.client_unbind_btn, "field 'clientUnbindBtn'");
    }

    /**
     * Nulling the fields drops the activity's references to its views. Any code that runs after
     * unbind and touches these fields, such as a late network callback, sees null.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.employeePropertyListView = null;
        target.editEmployeePropertyListView = null;
        target.nameTextView = null;
        target.positionTextView = null;
        target.profileImage = null;
        target.clientContainerView = null;
        target.clientInfoTextView = null;
        target.clientUnbindBtn = null;
    }
}

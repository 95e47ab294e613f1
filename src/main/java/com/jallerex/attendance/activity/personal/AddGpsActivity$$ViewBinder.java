/*
 * Binds AddGpsActivity's four views after the base binder has run: the name and address inputs,
 * the radius spinner and the locate icon. unbind clears all four. Each lookup fails with an error
 * naming the field if its id is missing from the layout.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class AddGpsActivity$$ViewBinder<T extends AddGpsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.device_name, "field 'deviceNameEditText'");
    target.deviceNameEditText = finder.castView(view, R.id.device_name, "field 'deviceNameEditText'");
    view = finder.findRequiredView(source, R.id.device_address, "field 'addressEditText'");
    target.addressEditText = finder.castView(view, R.id.device_address, "field 'addressEditText'");
    // The spinner's selected position is later used as an index into the activity's radius table,
    // so this field must be bound before any save.
    view = finder.findRequiredView(source, R.id.device_range_spinner, "field 'deviceRangeSpinner'");
    target.deviceRangeSpinner = finder.castView(view, R.id.device_range_spinner, "field 'deviceRangeSpinner'");
    // The locate icon gets its click listener in the activity's init, which runs on the view bound
    // here.
    view = finder.findRequiredView(source, R.id.locate, "field 'locateImageView'");
    target.locateImageView = finder.castView(view, R.id.locate, "field 'locateImageView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // All four fields are nulled so the activity keeps no view references after unbind.
    target.deviceNameEditText = null;
    target.addressEditText = null;
    target.deviceRangeSpinner = null;
    target.locateImageView = null;
  }
}

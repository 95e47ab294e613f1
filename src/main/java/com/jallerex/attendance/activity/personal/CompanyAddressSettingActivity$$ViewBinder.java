/*
 * Binds the area input, the address input and the locate image of CompanyAddressSettingActivity
 * after the base binder's views, and nulls all three on unbind. Each lookup is required, so a
 * layout missing any of these ids stops binding with an error quoting the field description.
 * castView then checks that the view matches the field's type.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class CompanyAddressSettingActivity$$ViewBinder<T extends com.jallerex.attendance.activity.personal.CompanyAddressSettingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.area, "field 'areaInput'");
    target.areaInput = finder.castView(view, R.id.area, "field 'areaInput'");
    view = finder.findRequiredView(source, R.id.address, "field 'addressInput'");
    target.addressInput = finder.castView(view, R.id.address, "field 'addressInput'");
    view = finder.findRequiredView(source, R.id.locate, "field 'locateBtn'");
    target.locateBtn = finder.castView(view, R.id.locate, "field 'locateBtn'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.areaInput = null;
    target.addressInput = null;
    target.locateBtn = null;
  }
}

/*
 * Binds AboutActivity's update list and version label by view id after the base binder has run,
 * and clears both fields on unbind. findRequiredView fails with an error naming the field in
 * quotes when the layout lacks that id, and castView converts the found view to the field's type.
 */
package com.jallerex.attendance.activity.personal;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class AboutActivity$$ViewBinder<T extends AboutActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Views shared with BaseActivity are bound first, so the subclass fields are set on top of
    // them.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.check_update_list, "field 'checkUpdateListView'");
    target.checkUpdateListView = finder.castView(view, R.id.check_update_list, "field 'checkUpdateListView'");
    view = finder.findRequiredView(source, R.id.version_text, "field 'versionTextView'");
    target.versionTextView = finder.castView(view, R.id.version_text, "field 'versionTextView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields lets the activity drop its references to the views once they are unbound.
    target.checkUpdateListView = null;
    target.versionTextView = null;
  }
}

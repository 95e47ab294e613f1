/*
 * Attaches the ListView with id message_type_list to MessageMainActivity's messageTypeListView
 * after the base binder runs. unbind nulls that field once the base has cleared its own. A missing
 * view under that id makes bind fail.
 */
package com.jallerex.attendance.activity.message;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;

public class MessageMainActivity$$ViewBinder<T extends MessageMainActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.message_type_list, "field 'messageTypeListView'");
    target.messageTypeListView = finder.castView(view, R.id.message_type_list, "field 'messageTypeListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.messageTypeListView = null;
  }
}

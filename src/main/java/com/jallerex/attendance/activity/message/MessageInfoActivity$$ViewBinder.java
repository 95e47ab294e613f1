/*
 * Attaches the LoadMoreListView with id message_info_list to MessageInfoActivity's
 * messageInfoListView after the base binder runs. unbind nulls that field once the base has
 * cleared its own. A missing view under that id makes bind fail.
 */
package com.jallerex.attendance.activity.message;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;
import com.jallerex.attendance.widget.LoadMoreListView;

public class MessageInfoActivity$$ViewBinder<T extends MessageInfoActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.message_info_list, "field 'messageInfoListView'");
    target.messageInfoListView = finder.castView(view, R.id.message_info_list, "field 'messageInfoListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.messageInfoListView = null;
  }
}

/*
 * Binds the activity's web view field to the view with id web_view_container, after the base
 * binder has bound its own fields, and clears it on unbind. ButterKnife's findRequiredView fails
 * when the layout lacks that id.
 */
package com.jallerex.attendance.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;
import com.jallerex.attendance.jsbridge.BridgeWebView;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Superclass bindings run first, then this class's own field.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.web_view_container, "field 'webViewContainer'");
    target.webViewContainer = finder.castView(view, R.id.web_view_container, "field 'webViewContainer'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.webViewContainer = null;
  }
}

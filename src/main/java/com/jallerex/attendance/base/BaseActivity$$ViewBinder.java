/*
 * Wires BaseActivity's header views and click handler to whatever layout the activity has set.
 * bind looks up every id as optional, so a layout lacking a view leaves that field null and gets
 * no listener for it. Clicks on the right text, right image and left buttons all go to
 * headerBtnOnClick. unbind clears the four view fields, and bind must run after the layout is set,
 * as BaseActivity.onCreate does.
 */
package com.jallerex.attendance.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jallerex.attendance.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The null default makes a missing view come back as null rather than an error, and castView
    // then stores null in the field.
    view = finder.findOptionalView(source, R.id.header_title, null);
    target.headerTitleTextView = finder.castView(view, R.id.header_title, "field 'headerTitleTextView'");
    view = finder.findOptionalView(source, R.id.next_btn, null);
    target.nextBtn = finder.castView(view, R.id.next_btn, "field 'nextBtn'");
    view = finder.findOptionalView(source, R.id.right_text_btn, null);
    target.rightTextBtn = finder.castView(view, R.id.right_text_btn, "field 'rightTextBtn'");
    if (view != null) {
      // The debouncing listener guards against repeat taps in quick succession; headerBtnOnClick
      // then branches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.headerBtnOnClick(view);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.right_image_btn, null);
    target.rightImageBtn = finder.castView(view, R.id.right_image_btn, "field 'rightImageBtn'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.headerBtnOnClick(view);
        }
      });
    }
    // left_btn has no field; it is looked up only to attach the click handler.
    view = finder.findOptionalView(source, R.id.left_btn, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.headerBtnOnClick(view);
        }
      });
    }
  }

  /**
   * Only the four view fields are cleared; the listeners set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.headerTitleTextView = null;
    target.nextBtn = null;
    target.rightTextBtn = null;
    target.rightImageBtn = null;
  }
}

/*
 * Binds the views of MainActivity's layout to its fields and releases them again. bind() first
 * lets BaseActivity$$ViewBinder bind the base class's fields. It then looks up each id with
 * findOptionalView, which leaves a field null when the inflated layout has no such view, so every
 * field here can be null. Typed fields go through castView, which fails with a message naming the
 * field if the view has a different type. unbind() runs the base unbind and then nulls the same
 * twelve fields, so the activity stops holding these views.
 */
package com.jallerex.attendance.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity$$ViewBinder;
import com.jallerex.attendance.widget.CircleImageView;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findOptionalView(source, R.id.title, null);
        target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
        view = finder.findOptionalView(source, R.id.profile_image, null);
        target.profileImageView = finder.castView(view, R.id.profile_image, "field 'profileImageView'");
        view = finder.findOptionalView(source, R.id.start_sign, null);
        // Fields declared as plain View take the found view directly, with no cast and no type
        // check.
        target.startSignBtn = view;
        view = finder.findOptionalView(source, R.id.end_sign, null);
        target.endSignBtn = view;
        view = finder.findOptionalView(source, R.id.start_sign_text, null);
        target.startSignTextView = finder.castView(view, R.id.start_sign_text, "field 'startSignTextView'");
        view = finder.findOptionalView(source, R.id.end_sign_text, null);
        target.endSignTextView = finder.castView(view, R.id.end_sign_text, "field 'endSignTextView'");
        view = finder.findOptionalView(source, R.id.sign_start_result_text, null);
        target.signStartResultTextView = finder.castView(view, R.id.sign_start_result_text, "field 'signStartResultTextView'");
        view = finder.findOptionalView(source, R.id.sign_end_result_text, null);
        target.signEndResultTextView = finder.castView(view, R.id.sign_end_result_text, "field 'signEndResultTextView'");
        view = finder.findOptionalView(source, R.id.profile_badge, null);
        target.profileBadgeView = view;
        view = finder.findOptionalView(source, R.id.message_badge, null);
        target.messageBadgeView = view;
        view = finder.findOptionalView(source, R.id.app_grid_view, null);
        target.appGridView = finder.castView(view, R.id.app_grid_view, "field 'appGridView'");
        view = finder.findOptionalView(source, R.id.device_switch_icon, null);
        target.deviceSwitchIcon = finder.castView(view, R.id.device_switch_icon, "field 'deviceSwitchIcon'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Each field set in bind() is cleared here, so a field added to bind() needs a matching
        // line in this method.
        target.titleTextView = null;
        target.profileImageView = null;
        target.startSignBtn = null;
        target.endSignBtn = null;
        target.startSignTextView = null;
        target.endSignTextView = null;
        target.signStartResultTextView = null;
        target.signEndResultTextView = null;
        target.profileBadgeView = null;
        target.messageBadgeView = null;
        target.appGridView = null;
        target.deviceSwitchIcon = null;
    }
}

/*
 * Binds the ListView with id wifi_list to wifiListView after the parent binder's bindings, and
 * sets the field back to null on unbind, again after the parent.
 */
package com.jallerex.attendance.base;

import android.view.View;

import butterknife.ButterKnife;

import com.jallerex.attendance.R;

public class BaseWifiListActivity$$ViewBinder<T extends BaseWifiListActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        // findRequiredView requires the view to exist in the inflated layout; the string names the
        // field in the error if it does not.
        View view = finder.findRequiredView(source, R.id.wifi_list, "field 'wifiListView'");
        target.wifiListView = finder.castView(view, R.id.wifi_list, "field 'wifiListView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.wifiListView = null;
    }


}

/*
 * Shows the password input of the phone-change screen and exposes its current text through
 * getPassword.
 */
package com.jallerex.attendance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseFragment;

public class ChangePhoneFragment1 extends BaseFragment {

    @Bind(R.id.password)
    TextView passwordTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_phone_1;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    /**
     * Valid only while the view is bound; the field is null before bind and after unbind.
     */
    public String getPassword(){
        return passwordTextView.getText().toString();
    }
}

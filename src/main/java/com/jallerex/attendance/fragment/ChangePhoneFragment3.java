/*
 * Shows the code-entry step of the phone change, displaying the host activity's phone number. On
 * the first resume after arguments set "initialize" to true, it fills in that number and calls
 * sendCodeSuccess once.
 */
package com.jallerex.attendance.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.personal.ChangePhoneActicity;

public class ChangePhoneFragment3 extends SendSmsFragment {


    @Bind(R.id.phone_number)
    TextView phoneNumberTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_phone_3;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment itself handles clicks on the resend button.
        resendBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle args = getArguments();

        if(args != null){
            if(args.getBoolean("initialize")){
                // The flag is cleared in the arguments so that later resumes, such as returning
                // from another screen, do not repeat this step.
                args.putBoolean("initialize", false);

                FragmentActivity activity = getActivity();
                // The number is shown only when the host is a ChangePhoneActicity; otherwise the
                // text view keeps its layout value.
                if(activity instanceof ChangePhoneActicity){
                    String phone = ((ChangePhoneActicity) activity).getPhone();
                    phoneNumberTextView.setText(phone);
                }

                //自动触发一次
                sendCodeSuccess();
            }
        }
    }
}

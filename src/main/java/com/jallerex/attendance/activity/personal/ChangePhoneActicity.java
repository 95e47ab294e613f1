/*
 * Three-step phone-number change: confirm the current password, enter a new number that receives a
 * code, then enter that code, with each step shown as its own fragment in one container. The
 * header's left button moves back and the right button moves forward, and forward advances only
 * after the server check for the current step succeeds. Password and phone captured in earlier
 * steps are kept in fields and sent together with the code in the last step, after which logout is
 * called. The third fragment can ask for the code again through the send listener.
 */
package com.jallerex.attendance.activity.personal;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.fragment.ChangePhoneFragment1;
import com.jallerex.attendance.fragment.ChangePhoneFragment2;
import com.jallerex.attendance.fragment.ChangePhoneFragment3;
import com.jallerex.attendance.fragment.SendSmsFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * 更换手机
 */
public class ChangePhoneActicity extends BaseActivity implements SendSmsFragment.OnSendListener {

    @Bind(R.id.left_text_btn)
    TextView leftTextBtn;

    /**
     * Current step, from 1 to 3. Only the left button decrements it, and only from 2 or 3; only a
     * successful check at step 1 or 2 increments it. So it never leaves that range.
     */
    private int step = 1;
    /**
     * Set when the user leaves steps 1, 2 and 3. Password and phone must already be set by the
     * earlier steps when the final request uses them.
     */
    private String password, phone, code;
    /**
     * Each fragment is created once in init and reused, so moving back shows the same instance
     * instead of a new one.
     */
    private ChangePhoneFragment1 fragment1;
    private ChangePhoneFragment2 fragment2;
    private ChangePhoneFragment3 fragment3;

    /**
     * Shared dialog, shown before each forward request and dismissed in both the success and
     * failure callbacks.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_change_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        leftTextBtn.setText("取消");
        rightTextBtn.setText("下一步");
        leftTextBtn.setOnClickListener(this);
        rightTextBtn.setOnClickListener(this);
        fragment1 = new ChangePhoneFragment1();
        fragment2 = new ChangePhoneFragment2();
        fragment3 = new ChangePhoneFragment3();
        // Lets this activity receive resend requests from the third fragment.
        fragment3.setOnSendListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求发送中...");
        // The flow opens on the first fragment; every later switch goes through toStep.
        getSupportFragmentManager().beginTransaction().replace(R.id.change_phone_fragment_container, fragment1).commit();
    }

    @Override
    public void onClick(View v) {
        // Left at step 1 closes the screen; at step 2 or 3 it steps back with no server call.
        // Right dispatches to the check for the current step.
        switch (v.getId()) {
            case R.id.left_text_btn:
                if (step == 1) {
                    finish();
                } else {
                    step--;
                    toStep();
                }
                break;
            case R.id.right_text_btn:
                switch (step) {
                    case 1:
                        checkPassword();
                        break;
                    case 2:
                        checkPhone();
                        break;
                    case 3:
                        doFinish();
                        break;
                }
                break;
        }
    }

    /**
     * Sets the button labels and shows the fragment for the current step. For step 3 it puts
     * initialize=true into the third fragment's arguments, creating the bundle on first entry and
     * reusing it afterwards. A step outside 1 to 3 leaves fragment null, and nothing is replaced.
     */
    private void toStep() {
        Fragment fragment = null;
        switch (step) {
            case 1:
                leftTextBtn.setText("取消");
                rightTextBtn.setText("下一步");
                fragment = fragment1;
                break;
            case 2:
                leftTextBtn.setText("上一步");
                rightTextBtn.setText("下一步");
                fragment = fragment2;
                break;
            case 3:
                leftTextBtn.setText("上一步");
                rightTextBtn.setText("完成");
                fragment = fragment3;
                Bundle arguments = fragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                }
                arguments.putBoolean("initialize", true);
                fragment.setArguments(arguments);
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.change_phone_fragment_container, fragment).commit();
        }
    }

    /**
     * Reads the password from the first fragment and verifies it with the server. A blank value
     * (null, empty or only whitespace, per StringUtils.isBlank) only shows a toast. Success moves
     * to step 2.
     */
    private void checkPassword() {
        password = fragment1.getPassword();
        if (StringUtils.isBlank(password)) {
            showToast("请输入密码！");
        } else {
            progressDialog.show();
            RemoteApiClient.checkPassword(password, new RemoteApiClient.ResponseHandler() {
                @Override
                public void onSuccess(Object data) {
                    progressDialog.dismiss();
                    step++;
                    toStep();
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    showToast(message);
                }
            });
        }
    }

    /**
     * Sends a code to the new number. The server's success is what moves the flow to step 3, so
     * the first code goes out here, before the code fragment is shown.
     */
    private void checkPhone() {
        phone = fragment2.getPhone();
        if (StringUtils.isBlank(phone)) {
            showToast("请输入手机号！");
        } else {
            progressDialog.show();
            RemoteApiClient.sendChangePhoneCode(phone, new RemoteApiClient.ResponseHandler() {
                @Override
                public void onSuccess(Object data) {
                    progressDialog.dismiss();
                    step++;
                    toStep();
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    showToast(message);
                }
            });
        }
    }

    /**
     * Submits the stored password and phone together with the code. On success it calls logout
     * instead of only closing the screen.
     */
    private void doFinish() {
        code = fragment3.getCode();
        if (StringUtils.isBlank(code)) {
            showToast("请输入验证码！");
        } else {
            progressDialog.show();
            RemoteApiClient.changePhone(password, phone, code, new RemoteApiClient.ResponseHandler() {
                @Override
                public void onSuccess(Object data) {
                    progressDialog.dismiss();
                    logout();
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    showToast(message);
                }
            });
        }
    }

    /**
     * Returns the number entered in step 2, or null before checkPhone has run.
     */
    public String getPhone() {
        return phone;
    }

    @Override
    public void onSend() {
        RemoteApiClient.sendChangePhoneCode(phone, new RemoteApiClient.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                fragment3.sendCodeSuccess();
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

}

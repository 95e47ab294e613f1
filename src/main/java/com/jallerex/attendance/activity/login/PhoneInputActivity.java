/*
 * Collects a phone number for either registration or password reset, chosen by the int "type"
 * extra, and passes it on to CheckPhoneActivity. init fills in the field and the title from the
 * launching intent. A click on the next button runs showDialog, which asks
 * RemoteApiClient.checkPhone whether the number suits the current mode. If it does, the user
 * confirms, and toNextActivity forwards the original extras plus the trimmed number. The two links
 * open help pages in a web view.
 */
package com.jallerex.attendance.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.NoCheckLoginBaseActivity;

import org.apache.commons.lang3.StringUtils;

public class PhoneInputActivity extends NoCheckLoginBaseActivity {

    /**
     * Values of the "type" extra; a missing extra defaults to REGISTER in init.
     */
    public static final int REGISTER = 0x00;//注册
    public static final int RESET_PASSWORD = 0x01;//重置密码

    @Bind(R.id.phone) EditText phoneInput;
    @Bind(R.id.protocol_htm) TextView protocolHtmTextView;
    @Bind(R.id.privacy_htm) TextView privacyHtmTextView;

    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_input;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_register;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");
        // Moving the cursor to the end of a filled-in number lets the user keep typing after it;
        // an empty or absent extra leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            phoneInput.setSelection(phone.length());
        }
        type = intent.getIntExtra("type", REGISTER);
        // Only RESET_PASSWORD swaps the title; any other value keeps the register title from
        // getHeaderTitle.
        if (type == RESET_PASSWORD) {
            setHeaderTitle(getString(R.string.header_title_reset_password));
        }
        protocolHtmTextView.setOnClickListener(this);
        privacyHtmTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                showDialog();
                break;
            case R.id.protocol_htm:
                toWebView("/app/help/protocol.htm");
                break;
            case R.id.privacy_htm:
                toWebView("/app/help/privacy.htm");
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        final String phone = getPhone();
        // Blank covers null, empty and whitespace-only input, so none of these sends a request.
        if (StringUtils.isBlank(phone)) {
            showToast("请输入手机号码");
        } else {
            RemoteApiClient.checkPhone(phone, new RemoteApiClient.ResponseHandler<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // A false result blocks REGISTER and a true result blocks RESET_PASSWORD.
                    // Every other combination, including a type that is neither constant, falls
                    // through to the confirmation dialog.
                    if (type == REGISTER && !data) {
                        showToast("该手机号已注册");
                    } else if (type == RESET_PASSWORD && data){
                        showToast("该手机号未注册");
                    } else {
                        // Back presses and outside taps cannot dismiss the dialog, so the user
                        // must pick a button; only the positive one moves on.
                        new AlertDialog.Builder(PhoneInputActivity.this)
                                .setMessage("我们将发送验证码到：" + phone)
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        toNextActivity();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onFailure(String message) {
                    showToast(message);
                }
            });
        }
    }

    private void toNextActivity() {
        Intent intent = new Intent(this, CheckPhoneActivity.class);
        // Copying the incoming extras carries "type" forward. The next putExtra replaces any
        // earlier "phone" with the field's current trimmed text.
        intent.putExtras(getIntent());
        intent.putExtra("phone", getPhone());
        startActivity(intent);
    }

    private String getPhone() {
        return getTrimText(phoneInput);
    }
}

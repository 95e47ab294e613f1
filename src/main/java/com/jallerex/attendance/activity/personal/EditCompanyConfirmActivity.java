/*
 * Confirms one of two admin actions, dismissing the company or handing the admin role to another
 * employee, chosen by the "type" extra. An embedded SendSmsFragment collects a verification code
 * and calls onSend when the user asks for one, and onSend requests that code from the server. The
 * header's right button then reads the code from the fragment and sends the matching request,
 * ending the session on success.
 */
package com.jallerex.attendance.activity.personal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.fragment.SendSmsFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * 确认解散公司或更换管理员
 */
public class EditCompanyConfirmActivity extends BaseActivity implements SendSmsFragment.OnSendListener {

    /**
     * Values accepted in the "type" extra; any other value, including the missing-extra default 0,
     * takes the default branch in init.
     */
    public static final int DISMISS_COMPANY = 1;
    public static final int CHANGE_ADMIN = 2;

    private SendSmsFragment sendSmsFragment;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dismiss_company;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        showRightTextBtn("确认");

        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case DISMISS_COMPANY:
                setHeaderTitle(getResources().getString(R.string.header_title_dismiss_company));
                break;
            case CHANGE_ADMIN:
                setHeaderTitle(getResources().getString(R.string.header_title_change_admin));
                break;
            default:
                finish();
        }

        // The fragment must be attached here because both onHeaderRightBtnClick and onSend
        // dereference this field.
        sendSmsFragment = new SendSmsFragment();
        sendSmsFragment.setOnSendListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_container, sendSmsFragment).commit();
    }

    @Override
    protected void onHeaderRightBtnClick(View view) {
        // Blank includes whitespace only, so a code of spaces is rejected before any request is
        // sent.
        String code = sendSmsFragment.getCode();
        if (StringUtils.isBlank(code)) {
            showToast("请输入验证码");
            return;
        }

        switch (type) {
            case DISMISS_COMPANY:
                RemoteApiClient.dismissCompany(code, new RemoteApiClient.ResponseHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        // A dismissed company ends the session through logoutCompany, while a
                        // change of admin below uses logout.
                        logoutCompany();
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                });
                break;
            case CHANGE_ADMIN:
                // The target employee id comes from the "eid" extra; without it 0 is sent.
                int eid = getIntent().getIntExtra("eid", 0);
                RemoteApiClient.changeAdmin(eid, code, new RemoteApiClient.ResponseHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        logout();
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                });
                break;
            default:
                // do nothing
        }

    }

    @Override
    public void onSend() {
        RemoteApiClient.sendCodeToAdmin(new RemoteApiClient.ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                // Lets the fragment know the code was sent; on failure only a toast is shown.
                sendSmsFragment.sendCodeSuccess();
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }
}

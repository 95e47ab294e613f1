/*
 * Password-change screen. The header's right button submits the old, new and confirmed passwords
 * after local checks, shows a toast for each problem, and closes the screen once the server
 * accepts the change. The two getters supply the layout and header title, and init gives the
 * header's right button its confirm label.
 */
package com.jallerex.attendance.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;

/**
 * 修改密码页面
 *
 */
public class ChangePasswordActivity extends BaseActivity {

    @Bind(R.id.old_password)
    EditText oldPasswordInput;

    @Bind(R.id.new_password)
    EditText newPasswordInput;

    @Bind(R.id.confirm_password)
    EditText confirmPasswordInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_change_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        showRightTextBtn("确定");
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        String oldPassword = getTrimText(oldPasswordInput);
        String newPassword = getTrimText(newPasswordInput);
        String confirmPassword = getTrimText(confirmPasswordInput);
        // Checks run in field order and stop at the first failure, so only one toast appears. Each
        // toast reuses that field's hint text as the name of what is missing.
        if (TextUtils.isEmpty(oldPassword)) {
            showToast("请输入" + oldPasswordInput.getHint());
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast("请输入" + newPasswordInput.getHint());
        } else if (TextUtils.isEmpty(confirmPassword)) {
            showToast("请输入" + confirmPasswordInput.getHint());
        } else if (!newPassword.equals(confirmPassword)) {
            showToast("两次密码不相同");
        } else {
            // The confirmation value is not sent; the request carries only the old and new
            // passwords.
            RemoteApiClient.changePwd(oldPassword, newPassword, new RemoteApiClient.ResponseHandler() {
                @Override
                public void onSuccess(Object data) {
                    showToast("密码修改成功！");
                    // The screen closes only on success. On failure the typed values stay in place
                    // and the server message is shown.
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    showToast(message);
                }
            });
        }
    }

}

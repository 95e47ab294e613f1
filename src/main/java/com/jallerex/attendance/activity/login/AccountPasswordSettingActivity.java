/*
 * Last step of both the registration and the password reset flows, reached with the phone number,
 * the SMS code and the flow type in the intent extras. The type chosen in init decides which
 * inputs are visible and which remote call the finish button makes. Registration sends the name
 * and password, logs the returned user in and opens the company screen as a new task. Reset sends
 * only the new password and then goes to login. Fields missing their input show the field's hint
 * as a toast.
 */
package com.jallerex.attendance.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Bind;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.company.CompanyActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.NoCheckLoginBaseActivity;
import com.jallerex.attendance.bean.User;

public class AccountPasswordSettingActivity extends NoCheckLoginBaseActivity implements CompoundButton.OnCheckedChangeListener {

  @Bind(R.id.name)
  EditText nameInput;
  @Bind(R.id.password)
  EditText passwordInput;
  @Bind(R.id.new_password)
  EditText newPasswordInput;
  @Bind(R.id.finished_btn)
  Button finishedBtn;
  @Bind(R.id.new_password_input_container)
  ViewGroup newPasswordInputContainer;
  @Bind(R.id.password_input_container)
  ViewGroup passwordInputContainer;
  @Bind(R.id.name_input_container)
  ViewGroup nameInputContainer;

  /**
   * Phone, flow type and code are copied from the intent once in init and reused by every later
   * remote call.
   */
  private String phone;
  private int type;
  private String code;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_account_password_setting;
  }

  @Override
  protected int getHeaderTitle() {
    return R.string.header_title_account_password_setting;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    Intent intent = getIntent();
    phone = intent.getStringExtra("phone");
    code = intent.getStringExtra("code");
    // A missing type extra falls back to the registration flow, so the name and password inputs
    // stay shown.
    type = intent.getIntExtra("type", PhoneInputActivity.REGISTER);
    // Reset needs only a new password, so the name and password containers are hidden and the
    // new-password container is shown.
    if (type == PhoneInputActivity.RESET_PASSWORD) {
      setHeaderTitle(getString(R.string.header_title_reset_password));
      nameInputContainer.setVisibility(View.GONE);
      passwordInputContainer.setVisibility(View.GONE);
      newPasswordInputContainer.setVisibility(View.VISIBLE);
    }

    // Clicks reach onClick below, which acts only on the finish button's id.
    finishedBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.finished_btn:
        doFinished();
        break;
    }
  }

  /**
   * The flow is picked by comparing with the registration constant alone, so any other type value,
   * not just reset, takes the new-password branch.
   */
  private void doFinished() {
    if (type == PhoneInputActivity.REGISTER) {
      final String name = getTrimText(nameInput);
      final String password = getTrimText(passwordInput);
      // Name is checked before password, so with both empty only the name hint is shown.
      if (TextUtils.isEmpty(name)) {
        showToast(nameInput.getHint());
      } else if (TextUtils.isEmpty(password)) {
        showToast(passwordInput.getHint());
      } else {
        RemoteApiClient.register(phone, code, name, password, new RemoteApiClient.ResponseHandler<User>() {
          @Override
          public void onSuccess(User user) {
            // The new user is logged in before moving on, so the company screen opens with a
            // logged-in session.
            AppContext.getInstance().login(user);
            toCreateCompanyActivity();
          }

          @Override
          public void onFailure(String message) {
            showToast(message);
          }
        });
      }
    } else {
      String newPassword = getTrimText(newPasswordInput);
      if (TextUtils.isEmpty(newPassword)) {
        showToast(newPasswordInput.getHint());
      } else {
        // Argument order here is phone, new password, then code, unlike the register call where
        // code comes second.
        RemoteApiClient.setPassword(phone, newPassword, code, new RemoteApiClient.ResponseHandler() {
          @Override
          public void onSuccess(Object data) {
            showToast("密码重置成功！");
            toLoginActivity();
          }

          @Override
          public void onFailure(String message) {
            showToast(message);
          }
        });
      }
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Shows or hides the password characters in whichever field the current flow uses: the
    // new-password field in reset, the plain password field otherwise.
    EditText editText = passwordInput;
    if (type == PhoneInputActivity.RESET_PASSWORD) {
      editText = newPasswordInput;
    }
    // The cursor end is saved first because changing the input type can move the cursor; restoring
    // it keeps the user's place, e.g. a cursor after the 4th character stays there.
    int index = editText.getSelectionEnd();
    editText.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
      : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    editText.setSelection(index);
  }

  private void toCreateCompanyActivity() {
    // This screen is finished, and the new task flags clear the rest of the stack, so back from
    // the company screen does not return to the sign-up screens.
    finish();
    Intent intent = new Intent(this, CompanyActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }
}

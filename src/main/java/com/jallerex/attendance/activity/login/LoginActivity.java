/*
 * Login screen: takes phone and password, logs in through the remote client, and routes the user
 * on from the returned user data. The login button is enabled only while both fields hold text,
 * checked on each edit. Registration and forgot-password buttons open the phone input screen with
 * the typed phone and a flow type; the demo button logs into a demo account. A progress dialog
 * stays up during each remote call and is dismissed on success and on failure.
 */
package com.jallerex.attendance.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnTextChanged;

import com.umeng.analytics.MobclickAgent;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.company.CompanyActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.NoCheckLoginBaseActivity;
import com.jallerex.attendance.bean.User;
import com.jallerex.attendance.util.ProgressDialogBuilder;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends NoCheckLoginBaseActivity {

  /**
   * Setting key under which the phone of the last successful login is kept, used to prefill the
   * phone field on a fresh start.
   */
  public static final String LAST_LOGIN_PHONE_KEY = "LAST_LOGIN_PHONE";

  @Bind(R.id.phone)
  EditText phoneInput;
  @Bind(R.id.password)
  EditText passwordInput;
  @Bind(R.id.login_btn)
  Button loginBtn;
  @Bind(R.id.demo_login_btn)
  TextView demoLoginBtn;

  /**
   * Holds the dialog of the current login or demo request so the response callback can dismiss it.
   */
  private ProgressDialog progressDialog;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    String phone = null;
    String password = null;
    // After recreation both fields come from the saved bundle; on a fresh start only the last
    // login phone is restored and the password stays null.
    if (savedInstanceState != null) {
      phone = savedInstanceState.getString("phone", "");
      password = savedInstanceState.getString("password", "");
    } else {
      phone = AppContext.getInstance().getStringApplicationSetting(LAST_LOGIN_PHONE_KEY, "");
    }

    setText(phoneInput, phone);
    setText(passwordInput, password);

    // Focus goes to the password, since the phone is often already filled in.
    passwordInput.requestFocus();

    loginBtn.setOnClickListener(this);
    findViewById(R.id.register_btn).setOnClickListener(this);
    findViewById(R.id.forgot_btn).setOnClickListener(this);

    passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Login runs on the keyboard's send action or on an Enter key press; the ACTION_DOWN check
        // stops one Enter press from logging in twice.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
          (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
          doLogin();
          return true;
        }
        return false;
      }
    });

    demoLoginBtn.setOnClickListener(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the raw, untrimmed text so the fields come back exactly as typed.
    outState.putString("phone", getText(phoneInput));
    outState.putString("password", getText(passwordInput));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.login_btn:
        doLogin();
        break;
      case R.id.forgot_btn:
        toPhoneInputActivity(PhoneInputActivity.RESET_PASSWORD);
        break;
      case R.id.register_btn:
        toPhoneInputActivity(PhoneInputActivity.REGISTER);
        break;
      case R.id.demo_login_btn:
        demoLogin();
        break;
    }
  }

  private void toPhoneInputActivity(int type) {
    Intent intent = new Intent(this, PhoneInputActivity.class);
    // The trimmed phone is passed on so the next screen can prefill it.
    intent.putExtra("phone", getTrimText(phoneInput));
    intent.putExtra("type", type);
    startActivity(intent);
  }

  @OnTextChanged(value = {R.id.password, R.id.phone})
  void onTextChanged(CharSequence s, int start, int before, int count) {
    // Uses untrimmed lengths: a phone of "   " still enables the button, and doLogin then rejects
    // it as blank.
    handleLoginBtn(getText(phoneInput).length() > 0 && getText(passwordInput).length() > 0);
  }

  private void handleLoginBtn(boolean isEnableBtn) {
    // Sets clickable and enabled together, so the button looks disabled and also ignores taps.
    loginBtn.setClickable(isEnableBtn);
    loginBtn.setEnabled(isEnableBtn);
  }

  private void demoLogin() {
    progressDialog = ProgressDialogBuilder.show(this, "正在登录体验账号...");
    progressDialog.setCanceledOnTouchOutside(false);
    RemoteApiClient.demoLogin(new RemoteApiClient.ResponseHandler<User>() {
      @Override
      public void onSuccess(User user) {
        // The company id is read before the demo login, then used to choose: a positive id
        // switches to that company, while null or 0 or less opens the company screen and finishes
        // this one.
        Integer cid = user.getCid();
        getAppContext().demoLogin(user);
        if (cid != null && cid > 0) {
          companySwitch(cid);
        } else {
          startActivity(CompanyActivity.class);
          finish();
        }
        // On success the dialog is dismissed only after the routing calls above.
        progressDialog.dismiss();
      }

      @Override
      public void onFailure(String message) {
        progressDialog.dismiss();
        showToast(message);
      }
    });
  }

  private void doLogin() {
    final String phone = getTrimText(phoneInput);
    final String password = getTrimText(passwordInput);
    if (StringUtils.isBlank(phone)) {
      showToast(phoneInput.getHint());
    } else if (StringUtils.isBlank(password)) {
      showToast(passwordInput.getHint());
    } else {
      // Touching outside does not dismiss the dialog, which stays until the callback dismisses it.
      progressDialog = ProgressDialogBuilder.show(this, "正在登录...");
      progressDialog.setCanceledOnTouchOutside(false);

      RemoteApiClient.login(phone, password, new RemoteApiClient.ResponseHandler<User>() {

        @Override
        public void onSuccess(User user) {
          progressDialog.dismiss();
          handleLoginBtn(true);
          // The trimmed phone is stored only after the server accepts it, so a failed login never
          // replaces the saved phone.
          AppContext.getInstance().setStringApplicationSetting(LAST_LOGIN_PHONE_KEY, phone);
          AppContext.getInstance().login(user);

          // A status of 0 switches to the user's company, first showing any non-empty warning in a
          // dialog that cannot be cancelled, so the switch waits for its button; any other status
          // opens the company screen and finishes this activity.
          if (user.getStatus() == 0) {
            final String warningMsg = user.getWarningMsg();
            final Integer cid = user.getCid();
            if (warningMsg != null && !warningMsg.isEmpty()) {
              new AlertDialog.Builder(LoginActivity.this)
                .setTitle("警告")
                .setMessage(warningMsg)
                .setCancelable(false)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    companySwitch(cid);
                  }
                })
                .show();
            } else {
              companySwitch(cid);
            }
          } else {
            startActivity(CompanyActivity.class);
            finish();
          }
          // Reports the sign-in to Umeng analytics with the user id as text, on every successful
          // login whichever route was taken.
          MobclickAgent.onProfileSignIn(String.valueOf(user.getUid()));
        }

        @Override
        public void onFailure(String message) {
          progressDialog.dismiss();
          showToast(message);
        }
      });
    }
  }

  @Override
  protected void syncContractDataFinished() {
    toMainActivity();
  }
}

/*
 * Middle step of registration and password reset: shows the phone number, embeds an SMS fragment,
 * and checks the entered code with the server. Sending the code is started by the fragment through
 * onSend, which picks the register or forgot-password SMS call by flow type. After the server
 * accepts the code, the next step gets all of this screen's extras plus the accepted code.
 */
package com.jallerex.attendance.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.NoCheckLoginBaseActivity;
import com.jallerex.attendance.fragment.SendSmsFragment;

import org.apache.commons.lang3.StringUtils;

public class CheckPhoneActivity extends NoCheckLoginBaseActivity implements SendSmsFragment.OnSendListener {

  @Bind(R.id.next_btn)
  Button nextBtn;

  private String phone;
  private int type;
  private SendSmsFragment sendSmsFragment;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_check_phone;
  }

  @Override
  protected int getHeaderTitle() {
    return R.string.header_title_check_phone;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    Intent intent = getIntent();
    phone = intent.getStringExtra("phone");
    // A missing type extra counts as registration, which decides the SMS endpoint used in onSend.
    type = intent.getIntExtra("type", PhoneInputActivity.REGISTER);

    ((TextView) findViewById(R.id.phone_number)).setText(phone);
    nextBtn.setOnClickListener(this);

    // The fragment is created here and given this activity as its listener before it is added, so
    // its send action always has a target.
    sendSmsFragment = new SendSmsFragment();
    sendSmsFragment.setOnSendListener(this);
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, sendSmsFragment).commit();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.next_btn:
        checkcode();
        break;
    }
  }

  private void checkcode() {
    // The code is read from the fragment on each click; blank or whitespace-only input is rejected
    // locally without a server call.
    final String code = sendSmsFragment.getCode();
    if (StringUtils.isBlank(code)) {
      showToast("请输入验证码");
    } else {
      RemoteApiClient.checkCode(phone, code, new RemoteApiClient.ResponseHandler() {
        @Override
        public void onSuccess(Object data) {
          toNextActivity(code);
        }

        @Override
        public void onFailure(String message) {
          showToast(message);
        }
      });
    }
  }

  private void toNextActivity(String code) {
    Intent intent = new Intent(this, AccountPasswordSettingActivity.class);
    // Copies every extra of the incoming intent, so phone and type reach the next screen together
    // with the new code extra.
    intent.putExtras(getIntent());
    intent.putExtra("code", code);
    startActivity(intent);
  }

  @Override
  public void onSend() {
    // One handler serves both SMS calls: success tells the fragment the code was sent, failure
    // shows the server message.
    RemoteApiClient.ResponseHandler responseHandler = new RemoteApiClient.ResponseHandler() {
      @Override
      public void onSuccess(Object data) {
        sendSmsFragment.sendCodeSuccess();
      }

      @Override
      public void onFailure(String message) {
        showToast(message);
      }
    };

    // Registration asks for a check code; any other type asks for a forgot-password code.
    if (type == PhoneInputActivity.REGISTER) {
      RemoteApiClient.sendCheckCode(phone, responseHandler);
    } else {
      RemoteApiClient.sendForgetCode(phone, responseHandler);
    }
  }
}

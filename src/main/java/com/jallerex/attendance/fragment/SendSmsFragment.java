/*
 * Provides the SMS code entry with a resend countdown. A listener does the actual sending and
 * reports success through sendCodeSuccess. A Runnable and a Handler on the same thread then tick
 * currentSecond down once per second and show the remaining seconds. At zero they swap the seconds
 * for the resend button. initView requests the first code at once, and onDestroyView stops the
 * ticking.
 */
package com.jallerex.attendance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseFragment;

import org.apache.commons.lang3.StringUtils;

public class SendSmsFragment extends BaseFragment {
    public static final int DEFAULT_SECOND = 60;
    @Bind(R.id.code)
    EditText codeInput;
    @Bind(R.id.resend_btn)
    TextView resendBtn;
    @Bind(R.id.second)
    TextView secondTextView;
    @Bind(R.id.second_suffix)
    TextView secondSuffixTextView;
    protected int second = DEFAULT_SECOND;
    protected int currentSecond = DEFAULT_SECOND;
    /**
     * True while the resend button is shown, that is, after a countdown has reached zero.
     */
    protected boolean isSended = false;
    private OnSendListener onSendListener;

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_sms;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Asks the listener for the first code; nothing is sent if no listener is set yet.
        sendCode();
        if (arguments != null) {
            // The "second" argument sets the countdown length for this send and every later one.
            currentSecond = second = arguments.getInt("second", DEFAULT_SECOND);
        }
        resendBtn.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend_btn:
                sendCode();
                break;
        }
    }

    private void sendCode() {
        if (onSendListener != null) {
            onSendListener.onSend();
        }
    }


    /**
     * The send listener must call this after a code goes out to restart the countdown from the
     * full length. For example, 60 shows 59 at once and the resend button after about 59 more
     * seconds.
     */
    public void sendCodeSuccess() {
        currentSecond = second;
        hideResendBtn();
        handler.post(runnable);
    }


    public String getCode() {
        return StringUtils.trimToEmpty(codeInput.getText().toString());
    }

    private void showResendBtn() {
        isSended = true;
        secondTextView.setVisibility(View.GONE);
        secondSuffixTextView.setVisibility(View.GONE);
        resendBtn.setVisibility(View.VISIBLE);
    }

    private void hideResendBtn() {
        isSended = false;
        resendBtn.setVisibility(View.GONE);
        secondTextView.setVisibility(View.VISIBLE);
        secondSuffixTextView.setVisibility(View.VISIBLE);
    }

    // Counts down once per second until the handler sees zero
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted after the message is sent, so when the handler sees zero the
            // pending tick is already queued and removeCallbacks cancels it.
            handler.sendEmptyMessage(--currentSecond);
            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Bound to the looper of the thread that builds the fragment; msg.what carries the seconds
     * left.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                removeCallbacks(runnable);
                showResendBtn();
            } else {
                secondTextView.setText(String.valueOf(msg.what));
            }
        }
    };

    public interface OnSendListener {
        void onSend();
    }

}

/*
 * Edits one text property of an employee and saves it to the server. init takes the title, current
 * value and keyboard type from the launch extras. The header confirm button compares the trimmed
 * input with the starting value. If it changed, the button sends the edit and, on success, returns
 * the new value to the caller with RESULT_OK.
 */
package com.jallerex.attendance.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.EmployeeInfo;

public class EmployeePropertyActivity extends BaseActivity {
    @Bind(R.id.text_input)
    EditText textInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_text;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        showRightTextBtn("确定");
        final Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setHeaderTitle(title);
        textInput.setHint("输入" + title);
        String value = intent.getStringExtra("value");
        if (value != null) {
            textInput.setText(value);
            // Places the cursor after the existing text.
            textInput.setSelection(value.length());
        }
        // Without an inputType extra, the field takes plain text.
        textInput.setInputType(intent.getIntExtra("inputType", InputType.TYPE_CLASS_TEXT));
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        final String newValue = getTrimText(textInput);
        final Intent intent = getIntent();
        final String key = intent.getStringExtra("key");
        String value = intent.getStringExtra("value");
        final int eid = intent.getIntExtra("eid", 0);
        // Unchanged text closes with no result, so the caller ignores it. A row with no value and
        // an empty field still differ, because TextUtils.equals(null, "") is false, so an empty
        // value is sent.
        if (TextUtils.equals(value, newValue)) {
            finish();
            return;
        }
        RemoteApiClient.editEmployee(eid, key, newValue, new RemoteApiClient.ResponseHandler<EmployeeInfo>() {
            @Override
            public void onSuccess(EmployeeInfo employeeInfo) {
                // The launch intent itself is returned, so it still carries key, which the
                // caller's onActivityResult uses to find the row.
                intent.putExtra("value", newValue);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String message) {
                // On failure the screen stays open with the typed text.
                showToast(message);
            }
        });
    }
}

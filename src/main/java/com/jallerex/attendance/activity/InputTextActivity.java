/*
 * Single-field text editor screen: the caller passes a title and an optional starting value. The
 * right header button returns the trimmed text in the value extra with RESULT_OK. Leaving any
 * other way finishes without that result.
 */
package com.jallerex.attendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.NoCheckLoginBaseActivity;

public class InputTextActivity extends NoCheckLoginBaseActivity {
    @Bind(R.id.text_input)
    EditText textInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_text;
    }

    @Override
    protected void onHeaderRightBtnClick(View view) {
        String newValue = getTrimText(textInput);
        Intent intent = getIntent();
        // The incoming intent is reused as the result, so the caller gets its own extras back,
        // with value overwritten by the trimmed text.
        intent.putExtra("value", newValue);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        showRightTextBtn("确定");
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // The same title string sets the header and, prefixed, the field hint.
        setHeaderTitle(title);
        textInput.setHint("输入" + title);
        String value = intent.getStringExtra("value");
        if (value != null) {
            textInput.setText(value);
            // Moves the cursor to the end of the prefilled text.
            textInput.setSelection(value.length());
        }
    }
}

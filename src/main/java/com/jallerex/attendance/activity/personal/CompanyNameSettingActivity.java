/*
 * Edits either the company's full name or its short name in one input, choosing the mode from
 * which value the caller passed. Confirm sends the non-empty name to the server under the matching
 * key. It then updates the stored Company and returns the new value to the caller through the
 * result intent.
 */
package com.jallerex.attendance.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Company;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 公司名称/简称设置页面
 *
 */
public class CompanyNameSettingActivity extends BaseActivity {

    @Bind(R.id.company_name)
    EditText companyNameInput;

    /**
     * True edits the full name and false the short name. The mode is fixed in init and drives the
     * toast, the request key and the local update.
     */
    private boolean isCompanyName = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_name_setting;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_company_name_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        showRightTextBtn("确定");
        String companyName = getIntent().getStringExtra("companyName");
        String shortName = getIntent().getStringExtra("shortName");
        // The full name wins whenever it is non-blank. With both extras missing the mode falls to
        // short name, and the short-name value, possibly null, is shown.
        isCompanyName = StringUtils.isNotBlank(companyName);
        setText(companyNameInput, isCompanyName ? companyName : shortName);
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        Map<String, Object> params = new HashMap<>();
        final String name = getTrimText(companyNameInput);
        if (TextUtils.isEmpty(name)) {
            showToast(isCompanyName ? "公司名称不能为空！" : "公司简称不能为空！");
        } else {
            // The request map holds only this one key, so the request carries just the edited
            // name.
            final String key = isCompanyName ? "companyName" : "shortName";
            params.put(key, name);
            RemoteApiClient.editCompanyInfo(params, new RemoteApiClient.ResponseHandler() {
                        @Override
                        public void onSuccess(Object data) {
                            // Updates the cached company in place and saves it again. This
                            // requires the app context to return a non-null company.
                            Company company = getAppContext().getCompany();
                            if (isCompanyName) {
                                company.setCompanyName(name);
                            } else {
                                company.setShortName(name);
                            }
                            getAppContext().saveCompany(company);
                            // The launching intent is reused as the result, so its original extras
                            // come back along with the updated key.
                            Intent intent = getIntent();
                            intent.putExtra(key, name);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFailure(String message) {
                            showToast(message);
                        }
                    }
            );
        }
    }

}

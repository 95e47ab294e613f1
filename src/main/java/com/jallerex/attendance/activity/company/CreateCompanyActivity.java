package com.jallerex.attendance.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MapActivity;
import com.jallerex.attendance.base.CompanyBaseActivity;

/**
 * First company creation step: the company's name, short name and address. "下一步" carries them
 * as extras to ChooseDeviceActivity, and every later step forwards them up to
 * CompanyInitializationSettingActivity, which sends them.
 */
public class CreateCompanyActivity extends CompanyBaseActivity {

    private static final int REQUEST_CODE_ADDRESS = AppConst.RequestCode.location;

    private EditText companyNameInput;
    private EditText shortNameInput;
    private TextView addressText;

    /**
     * The picked address. Null and 0 until a place is picked; the later steps accept both.
     */
    private String province;
    private String city;
    private String district;
    private String address;
    private double latitude;
    private double longitude;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_company;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_create_company;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showRightTextBtn("下一步");
        companyNameInput = (EditText) findViewById(R.id.company_name);
        shortNameInput = (EditText) findViewById(R.id.short_name);
        addressText = (TextView) findViewById(R.id.address);
        addressText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address:
                Intent intent = new Intent(this, MapActivity.class);
                // 0.0 until a place is picked, which makes the map start from the current fix.
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADDRESS:
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    district = data.getStringExtra("district");
                    address = data.getStringExtra("address");
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    addressText.setText(address);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        String companyName = getTrimText(companyNameInput);
        if (TextUtils.isEmpty(companyName)) {
            showToast("公司名称不能为空");
            return;
        }
        // This screen stays on the back stack, so the user can come back and change the values.
        Intent intent = new Intent(this, ChooseDeviceActivity.class);
        intent.putExtra("companyName", companyName);
        intent.putExtra("shortName", getTrimText(shortNameInput));
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        intent.putExtra("address", address);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        startActivity(intent);
    }
}

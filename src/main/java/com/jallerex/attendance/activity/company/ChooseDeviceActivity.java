/*
 * Setup step where the user picks which kind of attendance device to link, Wi-Fi or QR code, or
 * skips ahead. The two buttons and the header's skip button all go through toNextActivity, which
 * starts the chosen screen with every extra of the incoming intent, so earlier setup data carries
 * on. Unlike the later setup screens, this one is not finished when moving on, so back returns
 * here.
 */
package com.jallerex.attendance.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.CompanyBaseActivity;

public class ChooseDeviceActivity extends CompanyBaseActivity   {

    @Bind(R.id.add_wifi_btn)
    View addWifiBtn;

    @Bind(R.id.add_qrcode_btn)
    View addQrcodeBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_device;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_choose_device;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showRightTextBtn("跳过");
        addWifiBtn.setOnClickListener(this);
        addQrcodeBtn.setOnClickListener(this);
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        toNextActivity(CompanyInitializationSettingActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_wifi_btn:
                toNextActivity(AssociateWifiDeviceActivity.class);
                break;
            case R.id.add_qrcode_btn:
                toNextActivity(AssociateQrcodeDeviceActivity.class);
                break;
        }
    }

    /**
     * Takes a raw Class, so any activity class can be the target; the incoming extras are copied
     * before starting it.
     */
    private void toNextActivity(Class clazz){
            Intent intent = new Intent(this, clazz);
            intent.putExtras(getIntent());
            startActivity(intent);
    }


}

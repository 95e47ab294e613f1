/*
 * Edits the company address. It starts from a Company passed in the intent, lets the user pick a
 * location on a map screen, and sends the address fields and coordinates to the server when the
 * header's confirm button is pressed. Map results overwrite region, address and coordinates in the
 * local Company and refresh the inputs. On success the returned company info is saved in the app
 * context and the screen closes.
 */
package com.jallerex.attendance.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;

import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MapActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Company;
import com.jallerex.attendance.bean.CompanyInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 公司地址设置页面
 *
 */
public class CompanyAddressSettingActivity extends BaseActivity {

    @Bind(R.id.area)
    EditText areaInput;

    @Bind(R.id.address)
    EditText addressInput;

    @Bind(R.id.locate)
    ImageView locateBtn;

    /**
     * Working copy of the company. It is never null after init, because a missing extra is
     * replaced by an empty Company.
     */
    private Company company;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_address_setting;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_company_address_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        showRightTextBtn("确定");
        locateBtn.setOnClickListener(this);
        company = (Company) getIntent().getSerializableExtra("company");
        if (company == null) {
            company = new Company();
        }
        initAddressInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locate:
                Intent intent = new Intent(this, MapActivity.class);
                if (company != null) {
                    intent.putExtra("latitude", company.getLatitude());
                    intent.putExtra("longitude", company.getLongitude());
                }
                // The picked location comes back in onActivityResult under the same location
                // request code.
                startActivityForResult(intent, AppConst.RequestCode.location);
                break;
        }
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        // Province, city, district and coordinates come from the Company, as set by the incoming
        // extra or the map. The street address is the edited text. Text typed into the area input
        // is not sent.
        Map<String, Object> params = new HashMap<>();
        params.put("province", company.getProvince());
        params.put("city", company.getCity());
        params.put("district", company.getDistrict());
        params.put("address", getTrimText(addressInput));
        params.put("latitude", company.getLatitude());
        params.put("longitude", company.getLongitude());
        // The handler is typed with CompanyInfo, and the server's result, not the local Company,
        // is what gets saved in the app context.
        RemoteApiClient.editCompanyInfo(params, new RemoteApiClient.ResponseHandler<CompanyInfo>() {
                    @Override
                    public void onSuccess(CompanyInfo data) {
                        getAppContext().saveCompany(data);
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled map results are ignored and the company stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AppConst.RequestCode.location:
                    company.setProvince(data.getStringExtra("province"));
                    company.setCity(data.getStringExtra("city"));
                    company.setDistrict(data.getStringExtra("district"));
                    company.setAddress(data.getStringExtra("address"));
                    // A missing coordinate extra becomes 0.
                    company.setLongitude(data.getDoubleExtra("longitude", 0));
                    company.setLatitude(data.getDoubleExtra("latitude", 0));
                    initAddressInput();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The area text joins province, city and district with no separator, turning each null into an
     * empty string. For example, province A, city null and district C gives AC.
     */
    private void initAddressInput() {
        areaInput.setText(StringUtils.trimToEmpty(company.getProvince()) + StringUtils.trimToEmpty(company.getCity())
                + StringUtils.trimToEmpty(company.getDistrict()));
        setText(addressInput, StringUtils.trimToEmpty(company.getAddress()));
    }

}

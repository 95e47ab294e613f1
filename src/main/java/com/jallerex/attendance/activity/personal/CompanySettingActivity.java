/*
 * Shows the company's settings in three lists and a dismiss button, and decides in init which of
 * them are visible and clickable from the user's admin status and company permissions. The four
 * company rows are refilled from the company held in the app context on every onResume. Clicks
 * open an editor for a row, the employee chooser or the device screen. Results come back through
 * onActivityResult, which updates a row's label directly, saves a new industry through the remote
 * client, or asks to confirm an admin transfer. Dismissing the company and transferring admin are
 * only confirmed here and then handed to EditCompanyConfirmActivity.
 */
package com.jallerex.attendance.activity.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.contacts.ContactsActivity;
import com.jallerex.attendance.adapter.SettingAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Company;
import com.jallerex.attendance.bean.CompanyInfo;
import com.jallerex.attendance.bean.Employee;
import com.jallerex.attendance.bean.Industry;
import com.jallerex.attendance.bean.SettingItem;
import com.jallerex.attendance.cons.CompanyPermissonEnum;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanySettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.company_setting_list)
    ListView companySettingListView;

    @Bind(R.id.change_admin_setting_list)
    ListView changeAdminSettingListView;

    @Bind(R.id.device_setting_list)
    ListView deviceSettingListView;

    @Bind(R.id.dismiss_company_btn)
    View dismissCompanyBtn;

    private SettingAdapter companySettingAdapter;
    /**
     * Rows are added in the order that onItemClick switches on: 0 name, 1 short name, 2 industry,
     * 3 address.
     */
    private List<SettingItem> companySettingItemList;
    /**
     * The four items are kept as fields so their values can be changed in place and shown with
     * notifyDataSetChanged, without rebuilding the list.
     */
    private SettingItem companyNameSettingItem;
    private SettingItem companyShortNameSettingItem;
    private SettingItem companyIndustrySettingItem;
    private SettingItem companyAddressSettingItem;

    /**
     * Last company read from the app context in onResume; it may be null, and it is passed to the
     * address screen only when set.
     */
    private Company company;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_setting;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_company_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Admins get the change-admin list, with its single row, and the dismiss button wired up;
        // everyone else has both hidden.
        if (AppContext.isAdmin()) {
            changeAdminSettingListView.setOnItemClickListener(this);
            dismissCompanyBtn.setOnClickListener(this);

            changeAdminSettingListView.setAdapter(new SettingAdapter(this, new SettingItem("移交管理员")));
        } else {
            changeAdminSettingListView.setVisibility(View.GONE);
            dismissCompanyBtn.setVisibility(View.GONE);
        }

        // The device list's visibility is set in both branches, so the layout's default has no
        // effect here.
        if (AppContext.hasCompanyPermission(CompanyPermissonEnum.DEVICE)) {
            deviceSettingListView.setVisibility(View.VISIBLE);
            deviceSettingListView.setOnItemClickListener(this);

            deviceSettingListView.setAdapter(new SettingAdapter(this, new SettingItem("设备管理")));
        } else {
            deviceSettingListView.setVisibility(View.GONE);
        }

        // Without COMPANY permission the company rows are still filled and shown, but tapping them
        // does nothing because no listener is set.
        if (AppContext.hasCompanyPermission(CompanyPermissonEnum.COMPANY)) {
            companySettingListView.setOnItemClickListener(this);
        }


        companySettingItemList = new ArrayList<>();
        companyNameSettingItem = new SettingItem("公司名称");
        companyShortNameSettingItem = new SettingItem("公司简称");
        companyIndustrySettingItem = new SettingItem("公司行业");
        companyAddressSettingItem = new SettingItem("公司地址");

        companySettingItemList.add(companyNameSettingItem);
        companySettingItemList.add(companyShortNameSettingItem);
        companySettingItemList.add(companyIndustrySettingItem);
        companySettingItemList.add(companyAddressSettingItem);

        companySettingAdapter = new SettingAdapter(this, companySettingItemList);
        companySettingListView.setAdapter(companySettingAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reread on every resume, so a company saved by editCompanyIndustry is shown again
        // whenever this activity comes back to the front.
        company = getAppContext().getCompany();

        // With no company, the name, short name and address rows keep their previous values, while
        // industry still falls back to the unset label.
        String industryName = null;
        if (company != null) {
            companyNameSettingItem.setValue(company.getCompanyName());
            String shortName = company.getShortName();
            companyShortNameSettingItem.setValue(shortName);

            // The parts are joined with no separator, e.g. province "A", city "B", district "C",
            // address "D" gives "ABCD"; a part that is not set is left out.
            companyAddressSettingItem.setValue(StringUtils.defaultString(company.getProvince()) + StringUtils.defaultString(company.getCity())
                    + StringUtils.defaultString(company.getDistrict()) + StringUtils.defaultString(company.getAddress()));

            industryName = company.getIndustryName();
        }
        // Null and empty are treated the same: a company whose industry name is "" also shows the
        // fixed unset label.
        if (industryName == null || industryName.isEmpty()) {
            industryName = "未设置";
        }
        companyIndustrySettingItem.setValue(industryName);

        companySettingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The parent identifies which list was tapped; the position only matters in the company
        // list.
        if (parent == companySettingListView) {
            Intent intent = null;
            switch (position) {
                // Name and short name open the same editor, told apart by which extra key is set
                // and by the request code that comes back.
                case 0:
                    intent = new Intent(this, CompanyNameSettingActivity.class);
                    intent.putExtra("companyName", companyNameSettingItem.getValue());
                    startActivityForResult(intent, AppConst.RequestCode.companyName);
                    break;
                case 1:
                    intent = new Intent(this, CompanyNameSettingActivity.class);
                    intent.putExtra("shortName", companyShortNameSettingItem.getValue());
                    startActivityForResult(intent, AppConst.RequestCode.companyShortName);
                    break;
                case 2:
                    intent = new Intent(this, IndustryChooseActivity.class);
                    startActivityForResult(intent, AppConst.RequestCode.companyIndustry);
                    break;
                case 3:
                    // This editor is started without a result, so the address row is updated only
                    // by the reread in onResume.
                    intent = new Intent(this, CompanyAddressSettingActivity.class);
                    if (company != null) {
                        intent.putExtra("company", company);
                    }
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } else if (parent == changeAdminSettingListView) {
            // Opens contacts in single-choice mode; the chosen employee comes back under
            // chooseEmployee.
            Intent intent = new Intent(this, ContactsActivity.class);
            intent.putExtra("mode", AppConst.ChooseMode.singleChoose);
            startActivityForResult(intent, AppConst.RequestCode.chooseEmployee);
        } else if (parent == deviceSettingListView) {
            startActivity(DeviceSettingActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the dismiss button, which gets this listener only for admins in init, reacts here.
        switch (v.getId()) {
            case R.id.dismiss_company_btn:
                showDismissConfirmDialog();
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, and super is called in every case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AppConst.RequestCode.companyIndustry:
                    // Only the chosen industry's id is sent; the row changes only after the server
                    // replies, in editCompanyIndustry.
                    Industry industry = (Industry)data.getSerializableExtra("industry");
                    Map<String, Object> params = new HashMap<>();
                    params.put("industry", industry.getId());
                    editCompanyIndustry(params);
                    break;
                case AppConst.RequestCode.companyName:
                    String companyName = data.getStringExtra("companyName");
                    // The name and short name rows take the value the editor returned, with no
                    // server call here.
                    companyNameSettingItem.setValue(companyName);
                    companySettingAdapter.notifyDataSetChanged();
                    break;
                case AppConst.RequestCode.companyShortName:
                    String shortName = data.getStringExtra("shortName");
                    companyShortNameSettingItem.setValue(shortName);
                    companySettingAdapter.notifyDataSetChanged();
                    break;
                case AppConst.RequestCode.chooseEmployee:
                    Employee employee = (Employee)data.getSerializableExtra("result");
                    showChangeAdminConfirmDialog(employee);
                    break;
                default:break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On success the returned info is saved to the app context, so the next onResume reads it, and
     * the industry row shows the server's industry name; on failure only a toast appears and the
     * row is unchanged.
     */
    private void editCompanyIndustry(Map<String, Object> params) {
        RemoteApiClient.editCompanyInfo(params, new RemoteApiClient.ResponseHandler<CompanyInfo>() {
            @Override
            public void onSuccess(CompanyInfo data) {
                getAppContext().saveCompany(data);
                companyIndustrySettingItem.setValue(data.getIndustryName());
                companySettingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Confirming starts
     * EditCompanyConfirmActivity with type DISMISS_COMPANY; cancelling only closes the dialog.
     */
    private void showDismissConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("解散公司")
                .setMessage("确认要解散公司吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(CompanySettingActivity.this, EditCompanyConfirmActivity.class);
                        intent.putExtra("type", EditCompanyConfirmActivity.DISMISS_COMPANY); //1-解散公司 2-移交管理员
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * A null employee shows nothing. Otherwise the message names the employee and, on confirm,
     * passes type CHANGE_ADMIN and the employee's eid to EditCompanyConfirmActivity.
     */
    private void showChangeAdminConfirmDialog(final Employee employee) {
        if (employee != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("移交管理员")
                    .setMessage("确认要将管理员权限移交给" + employee.getName() + "吗？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(CompanySettingActivity.this, EditCompanyConfirmActivity.class);
                            intent.putExtra("type", EditCompanyConfirmActivity.CHANGE_ADMIN); //1-解散公司 2-移交管理员
                            intent.putExtra("eid", employee.getEid());
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}

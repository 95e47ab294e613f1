/*
 * Shows the personal home page: the employee's name, position, photo and company, two setting
 * lists and a logout button. init builds the list items once, and onResume refreshes the profile
 * from the app context and rechecks whether a newer version is recorded, flagging the about item.
 * Taps on the company list open company, account or company-settings screens, or a web page for
 * the sales item, and taps on the personal list open about or contact screens. Logout goes through
 * a confirmation dialog.
 */
package com.jallerex.attendance.activity.personal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.company.CompanyActivity;
import com.jallerex.attendance.adapter.SettingAdapter;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Company;
import com.jallerex.attendance.bean.EmployeeInfo;
import com.jallerex.attendance.bean.SettingItem;
import com.jallerex.attendance.cons.ImageSizeType;
import com.jallerex.attendance.util.ImageUtils;
import com.jallerex.attendance.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 */
public class PersonalActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.personal_info)
    View personalInfoView;
    @Bind(R.id.profile_image)
    CircleImageView profileImageView;
    @Bind(R.id.name_text)
    TextView nameTextView;
    @Bind(R.id.position_text)
    TextView positionTextView;
    @Bind(R.id.company_name_text)
    TextView companyNameTextView;
    @Bind(R.id.personal_setting_list)
    ListView personalSettingListView;
    @Bind(R.id.personal_company_list)
    ListView personalCompanyListView;
    @Bind(R.id.logout)
    View logoutBtn;
    /**
     * Kept as fields so versionCheck can flag the about item and onItemClick can spot the seller
     * item by identity; the seller item stays null unless AppContext.isSeller was set when init
     * ran.
     */
    private SettingItem aboutSettingItem;
    private SettingItem sellerSettingItem;
    private SettingItem contactSettingItem;
    /**
     * Held so versionCheck can redraw the list after changing the tip.
     */
    private SettingAdapter personalSettingAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_person;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        List<SettingItem> companySettingItemList = new ArrayList<>();
        companySettingItemList.add(new SettingItem(R.drawable.ic_personal_home, "切换公司"));
        companySettingItemList.add(new SettingItem(R.drawable.ic_personal_account, "帐号设置"));
        companySettingItemList.add(new SettingItem(R.drawable.ic_personal_company, "公司设置"));

        // Appended after the three fixed items, so it takes position 3 and positions 0 to 2 keep
        // the meanings the click switch relies on.
        if (AppContext.isSeller) {
            sellerSettingItem = new SettingItem(R.drawable.ic_personal_seller, "销售管理");
            companySettingItemList.add(sellerSettingItem);
        }

        List<SettingItem> personalSettingItemList = new ArrayList<>();
        aboutSettingItem = new SettingItem(R.drawable.ic_personal_about, "关于喔趣");
        contactSettingItem = new SettingItem(R.drawable.ic_personal_contact, "联系客服");
        personalSettingItemList.add(aboutSettingItem);
        personalSettingItemList.add(contactSettingItem);

        personalCompanyListView.setAdapter(new SettingAdapter(this, companySettingItemList));
        personalSettingAdapter = new SettingAdapter(this, personalSettingItemList);
        personalSettingListView.setAdapter(personalSettingAdapter);

        personalCompanyListView.setOnItemClickListener(this);
        personalSettingListView.setOnItemClickListener(this);

        // Both views route to onClick, which BaseActivity must provide as a View.OnClickListener
        // for these calls to compile.
        personalInfoView.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here, not in init, picks up changes to the stored employee and company each
        // time the user returns to this screen.
        initView();
        versionCheck();
    }

    private void versionCheck() {
        // If the stored setting exceeds the running versionCode the about item shows a tip; for
        // example 12 against 10 sets it, 10 against 10 clears it, and with nothing stored the
        // default 0 is compared.
        boolean needUpdate = AppContext.getInstance().getIntApplicationSetting("last_version_code", 0) > AppContext.versionCode;
        aboutSettingItem.setTip(needUpdate);
        personalSettingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_info:
                startActivity(PersonalInfoActivity.class);
                break;
            case R.id.logout:
                // The dialog cannot be cancelled by back or outside taps, so it closes only
                // through one of its two buttons.
                new AlertDialog.Builder(this).setMessage("确认要退出吗？").setCancelable(false)
                        .setPositiveButton("确定", exitOnClickListener)
                        .setNegativeButton("取消", exitOnClickListener).show();
                break;
            default:
                // nothing to do
                break;
        }
    }

    private void initView() {
        EmployeeInfo employeeInfo = getAppContext().getEmployeeInfo();
        // Each part is filled only when present, so a missing employee or company leaves those
        // views as they were.
        if (employeeInfo != null) {
            nameTextView.setText(employeeInfo.getName());
            positionTextView.setText(employeeInfo.getPosition());
            ImageUtils.loadImage(this, profileImageView, employeeInfo, ImageSizeType.Large);
        }

        Company company = getAppContext().getCompany();
        if (company != null) {
            companyNameTextView.setText(company.getCompanyName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == personalSettingListView) {
            // Positions follow the order of personalSettingItemList: about, then contact.
            switch (position) {
                case 0:
                    startActivity(AboutActivity.class);
                    break;
                case 1:
                    startActivity(ContactActivity.class);
                    break;
                default:
                    // nothing to do
            }
        } else if (parent == personalCompanyListView) {

            // The seller row is matched by identity before the position switch; only sellers have
            // it, and its position 3 has no case below.
            if (sellerSettingItem != null) {
                AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
                SettingItem settingItem = (SettingItem) viewHolder.getData();
                if (settingItem == sellerSettingItem) {
                    toWebView("/app/sales/index.htm");
                    return;
                }
            }

            switch (position) {
                case 0:
                    startActivity(CompanyActivity.class);
                    break;
                case 1:
                    startActivity(AccountSettingActivity.class);
                    break;
                case 2:
                    startActivity(CompanySettingActivity.class);
                    break;
                default:
                    // nothing to do
            }
        }
    }

    private DialogInterface.OnClickListener exitOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Only the confirm button logs out; the cancel button shares this listener and
                // just dismisses.
                case DialogInterface.BUTTON_POSITIVE:
                    logout();
                    break;
                default:
                    // do nothing
            }
            dialog.dismiss();
        }
    };
}

/*
 * Shows a fixed list of ways to reach the service team and turns two of them into actions: the
 * phone row asks for confirmation and then places a call, and the mail row opens a mail composer.
 * The list is built once in init from the constants below plus fixed labels. The click handler
 * maps row positions back to that build order, so the two must change together.
 */
package com.jallerex.attendance.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.SettingAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String SERVICE_PHONE_DISPLAY = "400-000-0000";
    /**
     * Dialable form of the display number with every dash removed, e.g. "1-2-3" becomes "123", so
     * the tel: URI carries digits only while the list shows the dashed form.
     */
    public static final String SERVICE_PHONE = SERVICE_PHONE_DISPLAY.replace("-", "");
    public static final String SITE = "www.company.example";
    public static final String SERVICE_MAIL = "service@company.example";

    @Bind(R.id.contact_list)
    ListView contactListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_contact;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        List<SettingItem> settingItemList = new ArrayList<>();
        SettingAdapter settingAdapter = new SettingAdapter(this, settingItemList);

        settingItemList.add(new SettingItem("客服电话", SERVICE_PHONE_DISPLAY));
        settingItemList.add(new SettingItem("示例QQ群", "000-000-000"));
        settingItemList.add(new SettingItem("官网", SITE));
        settingItemList.add(new SettingItem("公司邮箱", SERVICE_MAIL));
        settingItemList.add(new SettingItem("微信公众号", "示例账号"));

        contactListView.setAdapter(settingAdapter);
        contactListView.setOnItemClickListener(this);
    }

    /**
     * Only rows 0 (phone) and 3 (mail) react; the other three rows only display their values.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == contactListView) {
            switch (position) {
                case 0:
                    // One listener serves both dialog buttons; it places the call only for the
                    // positive button and dismisses the dialog in every case.
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SERVICE_PHONE));
                                // The call starts only when some activity resolves the intent,
                                // which avoids an ActivityNotFoundException; with no handler the
                                // tap does nothing.
                                if(intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                            dialog.dismiss();
                        }
                    };
                    new AlertDialog.Builder(this)
                            .setMessage("确定要拨打客服电话吗？")
                            .setNegativeButton("取消", clickListener)
                            .setPositiveButton("确定", clickListener)
                            .show();
                    break;
                case 3:
                    // SENDTO with a mailto URI targets mail apps with the address filled in, using
                    // the same resolve check as the call.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SERVICE_MAIL));
                    if (emailIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(emailIntent);
                    }
                    break;
                default:break;
            }
        }
    }
}

/*
 * Shows the companies the user belongs to and lets them switch to one, create one or join one.
 * Each return to the front reloads the list from the remote API into a fresh InCompanyAdapter.
 * Tapping a row reads the company id from the row's view holder and asks the server to switch,
 * showing a warning first when the reply carries one, before handing the id to companySwitch. The
 * header's right button opens a popup menu whose two entries open the create page or the join web
 * page. The progress dialog made in init is shared by both requests.
 */
package com.jallerex.attendance.activity.company;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.InCompanyAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.CompanyBaseActivity;
import com.jallerex.attendance.bean.InCompany;

import java.util.List;
import java.util.Map;

/**
 * 企业列表页
 */
public class CompanyActivity extends CompanyBaseActivity implements AdapterView.OnItemClickListener,
                                                                PopupMenu.OnMenuItemClickListener {

    /**
     * Path handed to toWebView for the join entry of the popup menu.
     */
    private static final String JOIN_COMPANY_URL = "/app/user/mode4joinCompany.htm";

    @Bind(R.id.company_list)
    ListView companyListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_company_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        showRightImageBtn(R.drawable.ic_more);

        companyListView.setOnItemClickListener(this);
        // Created here because the callbacks of both remote requests dismiss or update it.
        progressDialog = new ProgressDialog(this);
    }

    /**
     * The companies are asked for each time the list comes to the front, so one joined on the join
     * page shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RemoteApiClient.inCompanys(new RemoteApiClient.ResponseHandler<List<InCompany>>() {
            @Override
            public void onSuccess(List<InCompany> inCompanyList) {
                progressDialog.dismiss();

                setEmptyView(companyListView, "暂无公司", R.drawable.ic_no_company);
                // A new adapter replaces the old one on every successful load.
                companyListView.setAdapter(new InCompanyAdapter(CompanyActivity.this, inCompanyList));
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();

                showToast(message);
            }
        });
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        showPopup(v);
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.company_menu);
        popup.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder)view.getTag();
        // The row's view holder carries the company id as its data, so the cast expects an Integer
        // there.
        final Integer cid = (Integer)viewHolder.getData();
        progressDialog.setMessage("公司切换中...");
        progressDialog.show();
        RemoteApiClient.switchCompany(cid, new RemoteApiClient.ResponseHandler<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // On success the dialog stays open and only its text changes while the switch
                // carries on in companySwitch.
                progressDialog.setMessage("数据同步中...");
                // A warningMsg key in the reply delays the switch until the user acknowledges the
                // alert; with no key, or a null reply, the switch goes ahead at once.
                if (data != null && data.containsKey("warningMsg")) {
                    // The alert cannot be cancelled, so its single button is the only way out and
                    // companySwitch runs after it.
                    new AlertDialog.Builder(CompanyActivity.this)
                            .setTitle("警告")
                            .setCancelable(false)
                            .setMessage((String)data.get("warningMsg"))
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    companySwitch(cid);
                                }
                            })
                            .show();
                } else {
                    companySwitch(cid);
                }
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();

                showToast(message);
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.create_company:{
                startActivity(CreateCompanyActivity.class);
                break;
            }
            case R.id.join_company: {
                toWebView(JOIN_COMPANY_URL);
                break;
            }
        }
        // Both entries return false, reporting the click as not consumed, after their page has
        // been started.
        return false;
    }
}

/*
 * Shows the about screen: a three-row list and the installed version name. init fills the list and
 * then asks RemoteApiClient for the latest version. The callback writes a status into the first
 * row's item and redraws the list. Taps are routed by row position to an update dialog, the help
 * page or the feature-introduction page.
 */
package com.jallerex.attendance.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.adapter.SettingAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.SettingItem;
import com.jallerex.attendance.bean.VersionCheckResult;
import com.jallerex.attendance.update.UpdateChecker;
import com.jallerex.attendance.util.ToastUtils;

public class AboutActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.check_update_list)
    ListView checkUpdateListView;
    @Bind(R.id.version_text)
    TextView versionTextView;

    private SettingAdapter updateAdapter;
    /**
     * Kept as a field so the version-check callback can change the first row's value in place,
     * without rebuilding the adapter.
     */
    private SettingItem updateItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_about;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        checkUpdateListView.setOnItemClickListener(this);
        updateItem = new SettingItem("检测更新");
        // The order of these items fixes the positions that onItemClick switches on: 0 checks for
        // updates, 1 opens help, 2 opens the feature introduction.
        updateAdapter = new SettingAdapter(this, updateItem,
                new SettingItem("帮助中心"),
                new SettingItem("新功能介绍"));
        checkUpdateListView.setAdapter(updateAdapter);

        versionTextView.setText("版本号：" + AppContext.versionName);

        // The request runs asynchronously. Until it answers, the first row shows no value, and a
        // failure only shows a toast, leaving the row unchanged.
        RemoteApiClient.versionCheck(new RemoteApiClient.ResponseHandler<VersionCheckResult>() {
            @Override
            public void onSuccess(VersionCheckResult data) {
                // Compares integer version codes, not names. For example, a server code of 12
                // against an installed code of 11 shows the new-update string formatted with the
                // server's version name, while an equal code shows the up-to-date text.
                if(data.getVersionCode() > AppContext.versionCode){
                    updateItem.setValue(getResources().getString(R.string.newUpdateAvailable, data.getVersion()));
                } else {
                    updateItem.setValue("已经是最新版本");
                }
                // The item was changed in place, so the adapter must be told before the list
                // redraws it.
                updateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorInfo) {
                ToastUtils.showShortToast(errorInfo);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks from any other AdapterView are ignored.
        if(parent == checkUpdateListView) {
            switch (position) {
                case 0: {
                    UpdateChecker.checkForDialog(this);
                    break;
                }
                case 1: {
                    // Builds the Intent by hand with a relative page path under the "url" extra.
                    // Case 2 reaches a similar page through the base class toWebView helper.
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", "/app/help/index.htm");
                    startActivity(intent);
                    break;
                }
                case 2: {
                    toWebView("/app/help/weixinList.htm");
                    break;
                }
                case 3: {
                    startActivity(FeedbackActivity.class);
                    break;
                }
            }
        }
    }
}

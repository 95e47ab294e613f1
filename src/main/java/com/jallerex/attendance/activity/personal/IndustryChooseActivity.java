/*
 * Runs a two-level industry picker in one activity class. Started without a "category" extra it
 * lists categories; tapping one starts a second instance of itself, for result, with that
 * category's name. The second instance lists that category's industries and returns the chosen
 * Industry, which the first instance passes back to its own caller before finishing. The category
 * list comes from the app context cache, or from the server on a cache miss, after which it is
 * cached.
 */
package com.jallerex.attendance.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.IndustryAdapter;
import com.jallerex.attendance.adapter.IndustryCategoryAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.Industry;
import com.jallerex.attendance.bean.IndustryCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择行业
 */
public class IndustryChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.industry_list)
    ListView industryListView;
    /**
     * Null or empty marks the first level; otherwise it names the category whose industries are
     * shown.
     */
    private String category;
    /**
     * Category name to industries, built once on first use; a later duplicate name replaces the
     * earlier entry.
     */
    private Map<String, List<Industry>> industryMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_industry_choose;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_choose_industry;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        category = getIntent().getStringExtra("category");
        if (!TextUtils.isEmpty(category)) {
            setHeaderTitle(category);
        }

        industryListView.setOnItemClickListener(this);

        List<IndustryCategory> industryCategoryList = getAppContext().getIndustryCategoryList();
        if (industryCategoryList != null && industryCategoryList.size() > 0)
            initIndustryList(industryCategoryList);
        else {
            // The fetched list is saved before display so the second-level instance finds it in
            // the cache and skips this request.
            RemoteApiClient.industrys(new RemoteApiClient.ResponseHandler<List<IndustryCategory>>() {

                @Override
                public void onSuccess(List<IndustryCategory> data) {
                    getAppContext().saveIndustryCategoryList(data);
                    initIndustryList(data);
                }

                @Override
                public void onFailure(String message) {
                    showToast(message);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each row's tag is the adapter's ViewHolder; its data is the category name on the first
        // level and the Industry on the second.
        AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
        if (TextUtils.isEmpty(category)) {
            Intent intent = new Intent(this, IndustryChooseActivity.class);
            intent.putExtra("category", (String) viewHolder.getData());
            startActivityForResult(intent, AppConst.RequestCode.companyIndustry);
        } else {
            // Reusing the starting intent keeps its extras, such as "category", alongside the
            // returned industry.
            Intent intent = getIntent();
            intent.putExtra("industry", (Industry) viewHolder.getData());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AppConst.RequestCode.companyIndustry:
                // Cancelling the second level leaves the user on the category list.
                if (resultCode == RESULT_OK) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            default:
                // nothing to do
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化行业分类列表
     */
    private void initIndustryList(List<IndustryCategory> industryCategoryList) {
        if (industryCategoryList == null)
            industryCategoryList = new ArrayList<>();

        ListAdapter listAdapter;
        if (TextUtils.isEmpty(category)) {
            listAdapter = new IndustryCategoryAdapter(this, industryCategoryList);
        } else {
            if (industryMap == null) {
                industryMap = new HashMap<>();
                for (IndustryCategory industryCategory : industryCategoryList) {
                    industryMap.put(industryCategory.getName(), industryCategory.getIndustryList());
                }
            }
            // A category name with no map entry yields a null list for the adapter.
            listAdapter = new IndustryAdapter(this, industryMap.get(category));
        }
        industryListView.setAdapter(listAdapter);
    }
}

/*
 * Entry screen for requests: a grid of request types opens each type's web page, and two buttons
 * open the list of the user's own requests and the list of requests in the user's approval flow.
 * init sets the grid adapter and registers this activity as listener for the grid and both
 * buttons. onResume refreshes the new-approval tip from a remote count each time the screen comes
 * back to the foreground.
 */
package com.jallerex.attendance.activity.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.adapter.ApplyTypeAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.ApplyType;

public class ApplyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.my_apply_btn)
    View myApplyBtn;
    @Bind(R.id.my_approval_btn)
    View myApprovalBtn;
    @Bind(R.id.apply_grid_container)
    GridView applyTypeGridView;
    @Bind(R.id.new_approval_tip)
    View newApprovalTipView;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_apply;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        applyTypeGridView.setAdapter(new ApplyTypeAdapter(this));
        applyTypeGridView.setOnItemClickListener(this);
        // setOnClickListener(this) compiles only because BaseActivity is a View.OnClickListener;
        // the clicks arrive in onClick below.
        myApplyBtn.setOnClickListener(this);
        myApprovalBtn.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is requested in onResume rather than init, so the tip is current again after
        // returning from another screen. A count of 0 hides the tip; any other value, e.g. 3,
        // shows it.
        RemoteApiClient.dealwithCount(new RemoteApiClient.ResponseHandler<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                if (data ==0) {
                    newApprovalTipView.setVisibility(View.GONE);
                } else {
                    newApprovalTipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click on any other view id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.my_apply_btn:
                startActivity(MyApplyActivity.class);
                break;
            case R.id.my_approval_btn:
                startActivity(MyApprovalActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell's ViewHolder is read from the clicked view's tag, and its data is cast to the
        // ApplyType shown there; a cell whose data is null opens nothing.
        AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
        ApplyType applyType = (ApplyType) viewHolder.getData();
        if (applyType != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // WebViewActivity receives the page address under the extra key "url".
            intent.putExtra("url", applyType.getUrl());
            startActivity(intent);
        }
    }

    @Override
    protected int getStatusColor() {
        return getResources().getColor(R.color.bg_apply);
    }

}

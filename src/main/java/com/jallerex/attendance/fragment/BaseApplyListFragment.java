/*
 * Runs a paged, swipe-to-refresh list whose adapter and requests come from subclasses. Refresh
 * asks for page 0 and load-more for the next page; each stores the page index before calling
 * pullData. onSuccess uses that index to replace the items (page 0) or append them, and records
 * whether another page exists; onFailure steps the index back. Loaded items are kept in a field so
 * a recreated view is refilled without a new request, and tapping a row opens its URL in
 * WebViewActivity.
 */
package com.jallerex.attendance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseFragment;
import com.jallerex.attendance.bean.PageList;
import com.jallerex.attendance.util.ToastUtils;
import com.jallerex.attendance.widget.LoadMoreListView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseApplyListFragment extends BaseFragment implements RemoteApiClient.ResponseHandler<PageList>, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener{

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.apply_list)
    LoadMoreListView applyListView;

    private AbstractBaseAdapter adapter;

    /**
     * Items shown so far, copied from the adapter after each successful reply; null until the
     * first success, which is what makes initView fetch instead of refill.
     */
    private List list = null;

    private String type;

    /**
     * Index of the page last requested, or after a failed load-more the page before it. Zero means
     * the next result replaces the list instead of being appended.
     */
    private int page = 0;

    /**
     * Taken from the last reply; it starts true so the first load-more is allowed, and while false
     * onLoadMore sends nothing.
     */
    private boolean isNext = true;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_list;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        applyListView.setOnItemClickListener(this);
        applyListView.setOnLoadMoreListener(this);

        adapter =  getAdapter();
        applyListView.setAdapter(adapter);


        // Read before refreshData below, because pullData is passed this field.
        Bundle args = getArguments();
        if(args != null){
            type = args.getString("type");
        }

        // A recreated view reuses the retained items; only a fragment with no successful load yet
        // asks for page 0.
        if (list == null) {
            refreshData();
        } else {
            adapter.addItems(list);
        }

    }

    protected abstract AbstractBaseAdapter getAdapter();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row tag's ViewHolder data is taken as a URL; rows without a holder or with a blank
        // URL do nothing.
        AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
        if(viewHolder != null){
            String url = (String) viewHolder.getData();
            if(!StringUtils.isBlank(url)){
                Intent webView = new Intent(activity,WebViewActivity.class);
                webView.putExtra("url",url);
                startActivity(webView);
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        pullDataOfPage(0);
    }

    private void pullDataOfPage(int page){
        this.page = page;
        pullData(type,page);
    }

    /**
     * Subclasses request the given zero-based page of the given type; the page field is already
     * set, and onSuccess reads it to choose between replacing and appending.
     */
    protected abstract void pullData(String type,int page);

    @Override
    public void onLoadMore() {
        if (isNext) {
            pullDataOfPage(page + 1);
        }
    }


    @Override
    public void onSuccess(PageList data) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);

            isNext = data.isNext();

            if (isNext) {
                applyListView.onLoadMoreComplete();
            } else {
                applyListView.onNoMoreData();
            }
            List list = data.getList();
            // Example: refresh sets page 0, so its reply replaces everything; three load-mores set
            // pages 1, 2 and 3, and each reply is appended.
            if (this.page == 0) {
                adapter.reset(list);
            } else {
                adapter.addItems(list);
            }
            this.list = adapter.getItems();
        }
    }

    @Override
    public void onFailure(String message) {
        // The failed page is asked for again by the next load-more.
        if (page > 0) {
            page--;
        }
        // As in onSuccess, nothing is shown once the views are unbound.
        if (refreshLayout != null) {
            applyListView.onLoadMoreComplete();
            refreshLayout.setRefreshing(false);
            ToastUtils.showShortToast(message);
        }
    }

}

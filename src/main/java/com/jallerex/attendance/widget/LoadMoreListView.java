/*
 * A ListView that triggers paging. It adds a footer with a progress bar and a text, and registers
 * itself as its own scroll listener. Any listener set through setOnScrollListener is stored and
 * still gets every event. While the user is scrolling, reaching the end (footer mode) or the first
 * row (when the footer attribute is false) sets mIsLoadingMore and calls the OnLoadMoreListener.
 * The caller must then call onLoadMoreComplete or onNoMoreData before another load can fire.
 */
package com.jallerex.attendance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerex.attendance.R;

/**
 * ListView 加载更多控件
 *
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 滚动状态监听对象
     */
    private OnScrollListener mOnScrollListener;
    /**
     * 加载更多监听对象
     */
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * 脚布局
     */
    private LinearLayout mFooterView;
    private TextView loadMoreText;
    private ProgressBar mProgressBarLoadMore;
    private LayoutInflater mInflater;
    /**
     * 当前滚动的状态
     */
    private int mCurrentScrollState;
    /**
     * Guards against repeated onLoadMore calls while one load is still running; only
     * onLoadMoreComplete clears it.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Chooses the trigger point: true fires at the bottom, false fires when the first row is
     * visible.
     */
    private boolean isFooter=true;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the custom footer attribute before init, which does not depend on it.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.LoadMoreListView);
        // Defaults to footer mode when the attribute is absent.
        isFooter=a.getBoolean(R.styleable.LoadMoreListView_footer,true);
        a.recycle();
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.LoadMoreListView, defStyle, 0);
        isFooter=a.getBoolean(R.styleable.LoadMoreListView_footer,true);
        a.recycle();
        init(context);
    }

    /**
     * 初始化 LoadMoreListView
     *
     * @param context 上下文
     */
    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFooterView = (LinearLayout) mInflater.inflate(R.layout.pull_to_load_more, this, false);
        mProgressBarLoadMore = (ProgressBar) mFooterView.findViewById(R.id.load_more_progressBar);
        loadMoreText = (TextView) mFooterView.findViewById(R.id.load_more_text);
        // Adding the footer with null data and isSelectable false keeps it from being clicked or
        // selected. Right after this, the list makes itself the real scroll listener.
        addFooterView(mFooterView, null, false);
        //设置加载更多滚动监听为当前监听
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only stores the listener and does not replace the internal one, so load-more detection
        // keeps working; onScroll and onScrollStateChanged forward to it.
        mOnScrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //调用滚动状态监听器的方法
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // totalItemCount includes the footer. If everything fits on screen, for example 10 rows
        // plus the footer with 11 total and 11 visible, no load is triggered.
        if (null != mOnLoadMoreListener&&visibleItemCount!=totalItemCount) {
            boolean loadMore;
            if (isFooter){
                // For example, first 5, visible 6, total 11 gives 11 >= 11, so the last row (the
                // footer) is showing.
                loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            }else {
                loadMore = firstVisibleItem==0;
            }
            // Requiring a non-idle state ignores the onScroll calls made during layout, so a load
            // starts only from a user scroll.
            if (!mIsLoadingMore && loadMore&& mCurrentScrollState != SCROLL_STATE_IDLE) {
                mIsLoadingMore = true;
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //如果当前视图静止，则重绘
        if (scrollState == SCROLL_STATE_IDLE) {
            // Redraws the visible rows once scrolling stops.
            view.invalidateViews();
        }
        //保存处于当前滚动状态
        mCurrentScrollState = scrollState;
        //调用滚动状态监听器的方法
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 设置加载更多监听器
     *
     * @param onLoadMoreListener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 加载更多回调接口
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * 加载更多
     */
    public void onLoadMore() {
        // The flag stays set until the listener's load calls onLoadMoreComplete or onNoMoreData.
        if (null != mOnLoadMoreListener) {
            mOnLoadMoreListener.onLoadMore();
        }
    }
   /**
    * Clears the loading flag, shows the no-more-data text and hides the spinner. Nothing in this
    * class restores them.
    */
   public void onNoMoreData(){
        onLoadMoreComplete();
       loadMoreText.setText(R.string.no_more_load_text);
       mProgressBarLoadMore.setVisibility(GONE);

   }
    /**
     * Must be called after each load finishes, or no further onLoadMore will fire.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
    }


}

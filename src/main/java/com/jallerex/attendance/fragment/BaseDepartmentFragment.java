/*
 * Browses a department hierarchy one level at a time. initDepartment lists a department's children
 * through departmentDao's cache and rebuilds a breadcrumb row: ancestor crumbs are clickable texts
 * tagged with their department, so a click calls initDepartment for that level, and the current
 * department ends the row as plain text. The row is then scrolled to its right end.
 * departmentAdapter is not assigned in this class, so a subclass must set it before initDepartment
 * runs.
 */
package com.jallerex.attendance.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseFragment;
import com.jallerex.attendance.bean.Department;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDepartmentFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.bread_crumbs)
    protected ViewGroup breadCrumbs;

    @Bind(R.id.department_list)
    protected ListView departmentListView;

    @Bind(R.id.bread_crumbs_scroll)
    HorizontalScrollView breadCrumbsHorizontalScrollView;

    protected Activity activity;

    protected Handler handler = new Handler();

    protected List<Department> departmentList;

    private View.OnClickListener breadCrumbsItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Department department = (Department) v.getTag();
            initDepartment(department);
        }
    };

    protected AbstractBaseAdapter departmentAdapter;

    /**
     * Shows the right end of the breadcrumbs, where the current department is.
     */
    protected Runnable runnable = new Runnable() {
        @Override
        public void run() {
            breadCrumbsHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_department_list;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        departmentListView.setOnItemClickListener(this);
    }


    private TextView getBreadCrumbsTextView(String title) {
        TextView textView = new TextView(activity);
        textView.setText(title);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(15);
        return textView;
    }

    /**
     * 获取部门树，使用缓存
     *
     * @param lastDepartment
     * @return
     */
    private List<Department> getDepartmentTree(Department lastDepartment) {
        // Walks up by parent id, inserting at the front so the list runs root first; it stops at
        // the first parent the cache cannot resolve and leaves out the start department. Example:
        // C under B under A, A's parent unresolved, gives [A, B].
        List<Department> departmentTree = new ArrayList<Department>();

        while (lastDepartment != null) {
            lastDepartment = departmentDao.getByCache(lastDepartment.getParentDepId());
            if (lastDepartment != null) {
                departmentTree.add(0, lastDepartment);
            }
        }
        return departmentTree;
    }

    protected void initDepartment(Department department) {
        // A null department means the top level, listed as the children of id 0.
        Integer parentDepId = 0;
        if (department != null) {
            parentDepId = department.getDid();
        }

        departmentList = departmentDao.childDepartmentListByCache(parentDepId);
        departmentAdapter.reset(departmentList);

        //查找department的上级树
        List<Department> departmentTree = getDepartmentTree(department);

        breadCrumbs.removeAllViews();

        // The root crumb appears only if a subclass overrides this; below the top it is a link
        // tagged null, so clicking it returns to the top level.
        if(showBreadCrumbsTitle()){
        if (departmentTree.size() > 0 || department != null) {
            addLink("组织架构", null);
        }else{
            breadCrumbs.addView(getBreadCrumbsTextView("组织架构"));
        }}
        for (Department _department : departmentTree) {
            addLink(_department.getName(), _department);
        }
        if (department != null) {
            breadCrumbs.addView(getBreadCrumbsTextView(department.getName()));
        }

        // Posted rather than run now, so the scroll happens after the crumbs just added can be
        // laid out.
        handler.post(runnable);
    }

    protected boolean showBreadCrumbsTitle() {
        return false;
    }

    private void addLink(String title, Object tag) {
        TextView breadCrumbsTextView = getBreadCrumbsTextView(title);
        breadCrumbsTextView.setOnClickListener(breadCrumbsItemOnClickListener);
        breadCrumbsTextView.setTag(tag);
        breadCrumbs.addView(breadCrumbsTextView);
        ImageView img = new ImageView(activity);
        img.setImageResource(R.drawable.ic_right_black);
        breadCrumbs.addView(img);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's ViewHolder data is the Department handed to the subclass.
        if (parent == departmentListView) {

            AbstractBaseAdapter.ViewHolder viewHolder = (AbstractBaseAdapter.ViewHolder) view.getTag();
            Department department = (Department) viewHolder.getData();

            onItemClick(department);
        }


    }

    protected abstract void onItemClick(Department department) ;

    /**
     * 通过did获取部门信息
     * @param departmentId
     * @return
     */
    protected Department findDepartment(int departmentId){
        return departmentDao.find(departmentId);
    }

}

/*
 * Base for the app's fragments. It keeps the inflated root view across view destruction, so coming
 * back to the fragment rebinds that same view instead of inflating again, and only the first
 * inflation calls initView. Subclasses give a layout id and initView, while getAppContext and the
 * empty-view helpers mirror BaseActivity.
 */
package com.jallerex.attendance.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.db.DepartmentDao;
import com.jallerex.attendance.db.EmployeeDao;
import com.jallerex.attendance.util.ListViewUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected String TAG = getClass().getSimpleName();

	protected DepartmentDao departmentDao = DepartmentDao.getInstance();
	protected EmployeeDao employeeDao = EmployeeDao.getInstance();

	/**
	 * Stays 0 until onCreateView first reads it; onDestroyView unbinds only when a layout was
	 * used.
	 */
	private int layoutId;
	private View view;
	protected Activity activity;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set once here, so it keeps the activity attached at creation.
		activity = getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the already inflated view when the fragment is shown again
		if (view != null) {
			// Rebinding is needed because onDestroyView unbound the fields; initView is not called
			// again, so set-up done there stays on the kept view.
			ButterKnife.bind(this, view);
			return view;
		}
		layoutId = getLayoutId();
		if (layoutId > 0) {
			view = inflater.inflate(layoutId, container, false);
			ButterKnife.bind(this, view);
			initView(inflater, container, savedInstanceState);
			return view;
		}
		// With a layout id of 0 or less the default view is used and view stays null, so the next
		// call tries again.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (layoutId > 0) {
			ButterKnife.unbind(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected abstract int getLayoutId();

	protected abstract void initView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public AppContext getAppContext() {
		// Goes through getActivity, so the fragment must be attached.
		return (AppContext) getActivity().getApplication();
	}

	@Override
	public void onClick(View v) {

	}

	protected void setEmptyView(ListView listView, View no_data_container,
			String text) {
		setEmptyView(listView, no_data_container, text, 0);
	}

	/**
	 * The caller passes the container view, whereas BaseActivity looks it up by id.
	 */
	public void setEmptyView(ListView listView, View no_data_container,
			String text, int imageResId) {
		ListViewUtils.setEmptyView(listView, no_data_container, text,
				imageResId);
	}
}

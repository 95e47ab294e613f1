/*
 * Base for the app's screens. onCreate records the activity as current and styles the window. It
 * then redirects to login or company selection when required, and otherwise sets the layout, binds
 * header views and calls init, in that order. Subclasses steer this through hooks such as
 * getLayoutId, needLogin, checkCompany and getHeaderTitle. It also holds account and company
 * switching, plus a contact sync that writes to the DAOs on a worker thread and reports back to
 * the main thread through a Handler. Navigation, toast and header helpers round it out, with
 * screen starts and finishes using custom transitions.
 */
package com.jallerex.attendance.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClientOption;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.MainActivity;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.activity.company.CompanyActivity;
import com.jallerex.attendance.activity.login.LoginActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.bean.Contracts;
import com.jallerex.attendance.bean.SyncEmployeeInfo;
import com.jallerex.attendance.db.DepartmentDao;
import com.jallerex.attendance.db.EmployeeDao;
import com.jallerex.attendance.util.ListViewUtils;
import com.jallerex.attendance.util.ToastUtils;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unchecked")
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Message code the contact sync thread posts once its writes are done.
	 */
	private final static int SYNC_CONTRACT_DATA_FINISHED = 0;
	/**
	 * Preference key template for the last contact sync time, one per company: cid 12 gives
	 * LAST_FATCH_CONTRACT_12.
	 */
	public static final String LAST_FATCH_CONTRACT = "LAST_FATCH_CONTRACT_%d";
	/**
	 * One Intent instance, reused by every sendMainSyncBroadcast call.
	 */
	private final static Intent MAIN_SYNC_BROADCAST = new Intent(
			"com.jallerex.attendance.MainSync");

	protected final String TAG = getClass().getSimpleName();

	/**
	 * Obtained through getInstance, the same accessors BaseFragment uses.
	 */
	protected DepartmentDao departmentDao = DepartmentDao.getInstance();
	protected EmployeeDao employeeDao = EmployeeDao.getInstance();

	@Nullable
	@Bind(R.id.header_title)
	TextView headerTitleTextView;

	@Nullable
	@Bind(R.id.next_btn)
	Button nextBtn;

	@Nullable
	@Bind(R.id.right_text_btn)
	protected TextView rightTextBtn;

	@Nullable
	@Bind(R.id.right_image_btn)
	protected ImageView rightImageBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any redirect, so even an activity that finishes at once is briefly the
		// current one.
		getAppContext().setCurrentActivity(this);
		Window window = getWindow();
		// requestWindowFeature has to come before setContentView, which is why window styling runs
		// before the layout is set.
		if (isFullScreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			// From API 19 the status bar is made translucent and tinted with getStatusColor, so
			// the header colour shows behind it.
			if (Build.VERSION.SDK_INT >= 19) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				SystemBarTintManager tintManager = new SystemBarTintManager(
						this);
				tintManager.setStatusBarTintColor(getStatusColor());
				tintManager.setStatusBarTintEnabled(true);
			}
		}
		// The login check wins over the company check. A logged-out user goes to LoginActivity
		// even if no company is chosen, and on either redirect the layout, bind and init never
		// run.
		if (needLogin() && !getAppContext().isLoginUser()) {
			startActivity(LoginActivity.class);
			finish();
		} else if (checkCompany() && !getAppContext().isLoginCompany()) {
			startActivity(new Intent(this, CompanyActivity.class));
			finish();
		} else {
			int layoutId = getLayoutId();
			// A layout id of 0 or less skips the layout, view binding and header setup, but bind
			// and init still run; bind then finds nextBtn null and does nothing.
			if (layoutId > 0) {
				setContentView(layoutId);
				ButterKnife.bind(this);
				headerInit();
			}
			bind();
			init(savedInstanceState);
		}
	}

	protected int getStatusColor() {
		return getResources().getColor(R.color.bg_header);
	}

	protected boolean isFullScreen() {
		return false;
	}

	protected boolean checkCompany() {
		return true;
	}

	/**
	 * String resource id for the header; 0 keeps the layout's own text, since headerInit sets only
	 * ids above 0.
	 */
	protected int getHeaderTitle() {
		return 0;
	}

	protected boolean needLogin() {
		return true;
	}

	protected void init(Bundle savedInstanceState) {

	}

	/**
	 * Clears the session and department data first, then leaves for login with the task cleared,
	 * and finally tells the analytics SDK.
	 */
	protected void logout() {
		getAppContext().logout();
		reset();
		toLoginActivity();
		MobclickAgent.onProfileSignOff();
	}

	protected void toLoginActivity() {
		finish();
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK plus CLEAR_TASK removes the existing activities of the task, so Back cannot
		// return to a logged-in screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	protected void logoutCompany() {
		getAppContext().logoutCompany();
		finish();
		Intent intent = new Intent(this, CompanyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Switches to company cid and requests fresh employee info; the broadcast and contact sync are
	 * sent without waiting for that request to answer.
	 */
	protected void companySwitch(int cid) {
		getAppContext().companySwitch(cid);
		reset();
		RemoteApiClient.ResponseHandler<SyncEmployeeInfo> handler = new RemoteApiClient.ResponseHandler<SyncEmployeeInfo>() {

			@Override
			public void onSuccess(SyncEmployeeInfo data) {
				getAppContext().saveEmployeeInfo(data.getEmployeeInfo());
			}

			@Override
			public void onFailure(String message) {
				showToast(message);
			}
		};
		RemoteApiClient.syncEmployeeInfo(handler);
		sendBroadcast(new Intent("com.jallerex.attendance.SwitchCompany"));
		syncContractData();
	}

	/**
	 * Created with no Looper argument while the activity is built on the main thread, so
	 * syncContractDataFinished runs there even though the sync writes happen on a worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SYNC_CONTRACT_DATA_FINISHED:
				syncContractDataFinished();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hook for subclasses, called on the main thread after a sync's data and timestamp are saved.
	 */
	protected void syncContractDataFinished() {
	}

	/**
	 * Incremental sync: sends the last fetch time stored for the current company, or 0 when none
	 * is stored yet, and keeps the server's lastUpdate for next time.
	 */
	protected void syncContractData() {
		final Integer cid = AppContext.getCid();
		Long lastFatchTime = AppContext.getInstance()
				.getLongApplicationSetting(
						String.format(LAST_FATCH_CONTRACT, cid), 0L);
		RemoteApiClient.contacts(lastFatchTime,
				new RemoteApiClient.ResponseHandler<Contracts>() {

					@Override
					public void onSuccess(final Contracts contracts) {
						// Store the contacts off the main thread, then notify via the handler
						new Thread(new Runnable() {

							@Override
							public void run() {
								departmentDao
										.batchInsert(contracts.getDepartmentList());
								employeeDao.batchInsert(contracts
										.getEmployeeList());
								// The timestamp is saved only after both inserts; if an insert
								// throws, the old time stays and the next sync asks again from it.
								AppContext.getInstance()
										.setLongApplicationSetting(
												String.format(
														LAST_FATCH_CONTRACT,
														cid),
												contracts.getLastUpdate());
								handler.sendEmptyMessage(SYNC_CONTRACT_DATA_FINISHED);
							}
						}).start();
					}

					@Override
					public void onFailure(String message) {
						showToast(message);
					}
				});
	}

	/**
	 * Only department data is reset; employee data is left as is.
	 */
	private void reset() {
		departmentDao.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push and analytics SDKs are told of every resume and pause of each screen.
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the header view fields bound in onCreate.
		ButterKnife.unbind(this);
	}

	@Nullable
	@OnClick({ R.id.left_btn, R.id.right_text_btn, R.id.right_image_btn })
	void headerBtnOnClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			onHeaderLeftBtnClick(view);
			break;
		case R.id.right_text_btn:
		case R.id.right_image_btn:
			onHeaderRightBtnClick(view);
			break;
		default:
			break;
		}
	}

	/**
	 * The cast holds only when the application class is AppContext.
	 */
	public AppContext getAppContext() {
		return (AppContext) getApplication();
	}

	/**
	 * Receives nextBtn clicks wired in bind, and clicks from any view a subclass registers with
	 * this activity; empty by default.
	 */
	@Override
	public void onClick(View v) {

	}

	protected void onHeaderLeftBtnClick(View view) {
		finish();
	}

	protected void onHeaderRightBtnClick(View view) {
	}

	protected abstract int getLayoutId();

	/**
	 * Runs only after ButterKnife.bind, so headerTitleTextView is already either a view or null.
	 */
	private void headerInit() {
		if (headerTitleTextView != null) {
			int headerTitleResId = getHeaderTitle();
			if (headerTitleResId > 0) {
				headerTitleTextView.setText(getString(headerTitleResId));
			}
		}
	}

	protected void setHeaderTitle(String title) {
		if (headerTitleTextView != null) {
			headerTitleTextView.setText(title);
		}
	}

	private void bind() {
		if (nextBtn != null) {
			nextBtn.setOnClickListener(this);
		}
	}

	/**
	 * Calls toString on message, so message must be non-null.
	 */
	public void showToast(CharSequence message) {
		ToastUtils.showShortToast(message.toString());
	}

	public void showLongToast(String message) {
		ToastUtils.showLongToast(message);
	}

	/**
	 * Never returns null: a null view gives null from getText, which trimToEmpty turns into an
	 * empty string; for example "  ab " gives "ab".
	 */
	public String getTrimText(TextView tv) {
		return StringUtils.trimToEmpty(getText(tv));
	}

	/**
	 * Returns null only for a null view.
	 */
	public String getText(TextView tv) {
		return tv == null ? null : tv.getText().toString();
	}

	protected final void showRightImageBtn(int resourceId) {
		if (rightImageBtn != null) {
			rightImageBtn.setImageResource(resourceId);
			rightImageBtn.setVisibility(View.VISIBLE);
		}
	}

	protected final void hideRightImageBtn() {
		// Precondition: the layout contains right_image_btn, since rightImageBtn is used directly.
		rightImageBtn.setVisibility(View.GONE);
	}

	protected final void showRightTextBtn(String text) {
		if (rightTextBtn != null) {
			rightTextBtn.setText(text);
			rightTextBtn.setVisibility(View.VISIBLE);
		}
	}

	protected final void hideRightTextBtn() {
		// Precondition: the layout contains right_text_btn, since rightTextBtn is used directly.
		rightTextBtn.setVisibility(View.GONE);
	}

	protected void setText(EditText editText, String text) {
		// Blank text (null, empty or only whitespace) leaves the field untouched; otherwise the
		// cursor goes to the end, so "abc" puts it at 3.
		if (!StringUtils.isBlank(text) && editText != null) {
			editText.setText(text);
			editText.setSelection(text.length());
		}
	}

	public void startActivity(Class clazz) {
		startActivity(new Intent(this, clazz));
	}

	public void startActivityForResult(Class clazz, int requestCode) {
		startActivityForResult(new Intent(this, clazz), requestCode);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		// Each start passing through this overload enters with anim_in and exits with fade_out.
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(R.anim.anim_in, R.anim.fade_out);
	};

	@Override
	public void finish() {
		// Each finish, including the redirects in onCreate, exits with anim_out and no enter
		// animation (0) for the screen below.
		super.finish();
		overridePendingTransition(0, R.anim.anim_out);
	}

	protected void toWebView(String url) {
		toWebView(url, null);
	}

	/**
	 * title is optional; without it WebViewActivity receives only the url extra.
	 */
	protected void toWebView(String url, String title) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		if (title != null) {
			intent.putExtra("title", title);
		}
		startActivity(intent);
	}

	protected void sendMainSyncBroadcast() {
		sendBroadcast(MAIN_SYNC_BROADCAST);
	}

	protected void toMainActivity() {
		finish();
		Intent newIntent = new Intent(this, MainActivity.class);
		// As in toLoginActivity, the flags clear the task so MainActivity starts as its root.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(newIntent);
	}

	@SuppressWarnings("rawtypes")
	protected void setEmptyView(ListView listView, String text) {
		setEmptyView(listView, text, 0);
	}

	/**
	 * Looks up no_data_container in the current layout; imageResId 0 is what the two-argument form
	 * passes.
	 */
	@SuppressWarnings("rawtypes")
	public void setEmptyView(ListView listView, String text, int imageResId) {
		ListViewUtils.setEmptyView(listView,
				findViewById(R.id.no_data_container), text, imageResId);
	}

	/**
	 * Options for a single high-accuracy fix with address lookup, with active Wi-Fi scanning, mock
	 * locations refused and a 2000 ms interval.
	 */
	protected AMapLocationClientOption getLocationOption() {
		AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
		locationClientOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClientOption.setNeedAddress(true);
		locationClientOption.setOnceLocation(true);
		locationClientOption.setWifiActiveScan(true);
		locationClientOption.setMockEnable(false);
		locationClientOption.setInterval(2000);
		return locationClientOption;
	}
}

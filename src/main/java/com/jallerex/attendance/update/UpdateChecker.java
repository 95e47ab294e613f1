/*
 * Checks the server for a newer app version when this view-less fragment is attached to an
 * activity. checkForDialog adds the fragment, and its attachment triggers the request; the
 * server's version code is compared with AppContext.versionCode. A higher code opens an
 * UpdateDialog carrying the release text, download URL and version name as arguments; otherwise,
 * or on failure, a toast is shown.
 */
package com.jallerex.attendance.update;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.bean.VersionCheckResult;
import com.jallerex.attendance.util.ToastUtils;

public class UpdateChecker extends Fragment {

	/**
	 * Set in onAttach before checkForUpdates runs, so showDialog can later reach the activity's
	 * fragment manager.
	 */
	private FragmentActivity context;
	/**
	 * Created on the first newer-version result and reused afterwards, with its arguments replaced
	 * each time.
	 */
	private UpdateDialog updateDialog;

	public static void checkForDialog(FragmentActivity context) {
		// The fragment has no tag and no view; the commit is asynchronous, so the check starts
		// later, once onAttach runs.
		context.getSupportFragmentManager().beginTransaction()
				.add(new UpdateChecker(), null).commit();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (FragmentActivity) activity;
		checkForUpdates();
	}

	private void checkForUpdates() {
		RemoteApiClient.versionCheck(new RemoteApiClient.ResponseHandler<VersionCheckResult>() {
			@Override
			public void onSuccess(VersionCheckResult versionInfoFromServer) {
				if (versionInfoFromServer.getVersionCode() > AppContext.versionCode) {
					showDialog(versionInfoFromServer);
				} else {
					ToastUtils.showShortToast("已经是最新版");
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				ToastUtils.showShortToast(errorMsg);
			}
		});
	}

	public void showDialog(VersionCheckResult versionInfoFromServer) {

		if (updateDialog == null) {
			updateDialog = new UpdateDialog();
		}
		Bundle arguments = new Bundle();
		// These keys must match the ones UpdateDialog reads in onCreateDialog.
		arguments.putString("content", versionInfoFromServer.getContent());
		arguments.putString("url", versionInfoFromServer.getUrl());
		arguments.putString("version", versionInfoFromServer.getVersion());
		updateDialog.setArguments(arguments);
		updateDialog.show(context.getSupportFragmentManager(), null);
	}

}

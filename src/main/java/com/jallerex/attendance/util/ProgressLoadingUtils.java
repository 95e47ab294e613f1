/*
 * Shows and hides one shared progress dialog over whatever activity AppContext reports as current.
 */
package com.jallerex.attendance.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jallerex.attendance.AppContext;

public class ProgressLoadingUtils {

	/**
	 * Only one dialog is tracked, so a new show replaces the reference to the previous dialog.
	 */
	private static ProgressDialog progressDialog;

	public static void show(String message) {
		show(null, message);
	}

	public static void show(String title,String message) {
		Activity currentActivity = AppContext.getInstance()
				.getCurrentActivity();
		// With no current activity nothing is shown, and any dialog already open stays open.
		if (currentActivity != null) {
			// The previous dialog is dismissed first so it is not left open with no reference to
			// hide it later.
			hide();
			progressDialog = new ProgressDialog(currentActivity);
			progressDialog.setMessage(message);
            progressDialog.setTitle(title);
			progressDialog.show();
		}
	}

	public static void hide() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}

/*
 * Shows toasts through one shared Toast built on the application context. A new message replaces
 * the text of the current toast instead of queueing behind it.
 */
package com.jallerex.attendance.util;

import android.widget.Toast;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;

public class ToastUtils {

	private static Toast toast;

	public static void showShortToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(String msg) {
		showToast(msg, Toast.LENGTH_LONG);
	}

	public static void showToast(String msg, int duration) {

		if (toast == null) {
			// The background frame is set only when the toast is first created; later calls change
			// just text and duration.
			toast = Toast.makeText(AppContext.getInstance(), msg, duration);
			toast.getView().setBackgroundResource(R.drawable.toast_frame);
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		toast.show();
	}

	/**
	 * The cancelled toast is kept and reused by the next showToast call.
	 */
	public static void closeToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}

package com.jallerex.attendance.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds progress dialogs that are already showing.
 */
public class ProgressDialogBuilder {

    /**
     * The context must be an activity. The caller only has to dismiss the returned dialog.
     */
    public static ProgressDialog show(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }
}

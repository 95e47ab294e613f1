/*
 * Asks the user whether to install a newer version, then downloads the APK into the cache
 * directory and opens the system installer. onCreateDialog reads the "url", "version" and
 * "content" arguments and derives the target file. The confirm button starts goToDownload, which
 * shows a horizontal progress dialog and builds a binary response handler. The handler writes the
 * file, tracks progress in kilobytes and launches installation in onFinish. apkFile, activity and
 * the handler are fields shared between the dialog setup and these callbacks.
 */
package com.jallerex.attendance.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;

public class UpdateDialog extends DialogFragment {

    private String urlStr;
    private File apkFile;
    private ProgressDialog progressDialog;
    private BinaryHttpResponseHandler binaryHttpResponseHandler;
    private Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        urlStr = getArguments().getString("url");
        // The file name is the URL's last path segment: ".../files/app-2.apk" gives "app-2.apk". A
        // URL without a slash gives lastIndexOf -1, so the whole string is used.
        apkFile = new File(StorageUtils.getCacheDirectory(activity),
                urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length()));

        return new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.newUpdateAvailable, getArguments().getString("version")))
                .setMessage(getArguments().getString("content"))
                .setCancelable(false)
                .setPositiveButton(R.string.dialogPositiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        goToDownload();
                    }
                }).setNegativeButton(R.string.dialogNegativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                }).create();
    }

    private void goToDownload() {
        progressDialog = new ProgressDialog(getActivity());
        // This button only closes the progress dialog; the request keeps running and still
        // installs the file when it finishes.
        progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "后台运行", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Cancels every request tied to this activity, and the true argument allows
                // interrupting a transfer already under way.
                if (binaryHttpResponseHandler != null) {
                    RemoteApiClient.client.cancelRequests(activity, true);
                }
            }
        });
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.downloading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        binaryHttpResponseHandler = new BinaryHttpResponseHandler() {
            // Progress is shown in kilobytes; max stays 0 until a first progress call reports a
            // total of at least 1024 bytes.
            int max = 0;

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] binaryData) {
                try {
                    // The whole body arrives in memory and is written in one call; if writing
                    // throws, the partial file is deleted, so onFinish finds nothing to install.
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    fos.write(binaryData);
                    fos.close();
                } catch (Exception e) {
                    apkFile.delete();
                    ToastUtils.showShortToast("下载失败！");
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (max == 0) {
                    // A total of 5,242,880 bytes gives a maximum of 5120, and 1,048,576 bytes
                    // written then shows 1024.
                    max = (int) (totalSize / 1024);
                    progressDialog.setMax(max);
                }

                progressDialog.setProgress((int) (bytesWritten / 1024));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] binaryData, Throwable error) {
                ToastUtils.showShortToast("下载失败！");
            }

            @Override
            public void onCancel() {
                super.onCancel();
                ToastUtils.showShortToast("下载已取消");
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
                // The file exists only if onSuccess wrote it, so after a failed write or a failed
                // download no installer is opened.
                if (apkFile.exists()) {
                    Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
                    // The file is passed as a file URI with the APK MIME type, so the system
                    // package installer can handle the intent.
                    installAPKIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    activity.startActivity(installAPKIntent);
                }
            }
        };

        // A file left by an earlier download is removed, so only this download's file is installed.
        apkFile.delete();
        RemoteApiClient.download(activity, urlStr, binaryHttpResponseHandler);
    }
}

/*
 * Setup step that links an attendance device by scanning its QR code. The scanned text is checked
 * with the server through deviceInfo; on success the flow moves on to AttendanceSettingActivity
 * with the text as serial number, on failure a dialog shows the server message and scanning
 * resumes once the dialog is cancelled. The header's right button skips straight to
 * CompanyInitializationSettingActivity. Each forward step copies all extras of the incoming
 * intent, so data gathered on earlier screens travels along.
 */
package com.jallerex.attendance.activity.company;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.jallerex.attendance.R;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.zxing.ScanQRCodeActivity;

public class AssociateQrcodeDeviceActivity extends ScanQRCodeActivity {
    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_associate_qrcode;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The header may have no right text button, so it is checked before being turned into the
        // skip button.
        if (rightTextBtn != null) {
            rightTextBtn.setVisibility(View.VISIBLE);
            rightTextBtn.setText("跳过");
        }
    }

    @Override
    protected void onResultHandler(final String resultString, Bitmap bitmap) {
        // An empty result only shows a toast; no server call is made.
        if (TextUtils.isEmpty(resultString)){
            showToast("扫描信息为空！");
        } else {
            RemoteApiClient.deviceInfo(resultString, new RemoteApiClient.ResponseHandler() {
                @Override
                public void onSuccess(Object data) {
                    Intent intent = new Intent(AssociateQrcodeDeviceActivity.this, AttendanceSettingActivity.class);
                    intent.putExtras(getIntent());
                    // TYPE_QRCODE makes AttendanceSettingActivity store the device name under
                    // "deviceName".
                    intent.putExtra(AttendanceSettingActivity.TYPE_KEY, AttendanceSettingActivity.TYPE_QRCODE);
                    intent.putExtra("deviceSerialNumber", resultString);
                    startActivity(intent);
                }
                @Override
                public void onFailure(String message) {
                    new AlertDialog.Builder(AssociateQrcodeDeviceActivity.this)
                            .setTitle("二维码校验失败")
                            .setMessage(message)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                // Only cancelling the dialog, e.g. with the back key, restarts the
                                // preview; the dialog sets no buttons.
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    restartPreview();
                                }
                            }).show();
                }
            });
        }
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        // finish() takes this screen off the back stack, so going back from the next screen does
        // not return to the scanner.
        finish();
        Intent intent = new Intent(AssociateQrcodeDeviceActivity.this, CompanyInitializationSettingActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
    }
}

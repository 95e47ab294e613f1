package com.jallerex.attendance.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jallerex.attendance.R;
import com.jallerex.attendance.base.BaseActivity;

import java.io.IOException;
import java.util.List;

/**
 * QR code scanner. The back camera's preview frames are decoded one at a time on a worker thread
 * until one holds a QR code; its text goes to onResultHandler, which by default returns it to the
 * caller as "result" together with the extras the caller passed.
 */
public class ScanQRCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder surfaceHolder;
    private boolean hasSurface = false;

    /**
     * Open between onResume and onPause, null otherwise.
     */
    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    /**
     * True while frames are wanted: from the camera opening until a code is found, and again after
     * restartPreview(). Read and written on the UI thread only.
     */
    private boolean decoding = false;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_qrcode;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_scan_qrcode;
    }

    /**
     * Scanning happens before a company exists (company creation), so the company check is off.
     */
    @Override
    protected boolean checkCompany() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        if (decodeThread != null) {
            decodeThread.quit();
        }
        super.onDestroy();
    }

    /**
     * Opens the first back camera and starts its preview. The preview may start before the surface
     * exists; the surface is then given to the camera in surfaceCreated.
     */
    private void openCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera", e);
            camera = null;
        }
        if (camera == null) {
            showToast("无法打开相机");
            return;
        }
        camera.setDisplayOrientation(getDisplayOrientation());
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Every preview frame has this size; decoding reads the frames with it.
        Camera.Size previewSize = parameters.getPreviewSize();
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
        if (hasSurface) {
            setPreviewDisplay();
        }
        camera.startPreview();
        decoding = true;
        requestPreviewFrame();
    }

    private void releaseCamera() {
        decoding = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setPreviewDisplay() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            Log.e(TAG, "preview display", e);
            showToast("无法打开相机");
        }
    }

    /**
     * The rotation that shows the back camera's picture upright on the current display.
     */
    private int getDisplayOrientation() {
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return (info.orientation - degrees + 360) % 360;
            }
        }
        return 0;
    }

    /**
     * Asks the camera for its next preview frame, which arrives in onPreviewFrame.
     */
    private void requestPreviewFrame() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(result);
                    }
                });
            }
        });
    }

    /**
     * Runs on the decode thread. The frame is NV21, whose first width * height bytes are the
     * luminance that ZXing reads. Returns null when the frame holds no readable QR code.
     */
    private Result decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return reader.decode(bitmap);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * A frame without a code asks for the next one. A found code ends decoding until
     * restartPreview(). Results arriving after the camera closed are dropped.
     */
    private void onDecoded(Result result) {
        if (!decoding) {
            return;
        }
        if (result == null) {
            requestPreviewFrame();
        } else {
            decoding = false;
            onResultHandler(result.getText(), null);
        }
    }

    /**
     * Resumes decoding after a result, for example when the result was refused.
     */
    protected void restartPreview() {
        if (camera != null) {
            decoding = true;
            requestPreviewFrame();
        }
    }

    /**
     * Called on the UI thread with the text of the first QR code found. The bitmap is not kept and
     * is null. By default returns the text as "result" on the launching intent, so the caller's
     * extras ("type", "callBackKey") come back with it.
     */
    protected void onResultHandler(String resultString, Bitmap bitmap) {
        Intent intent = getIntent();
        intent.putExtra("result", resultString);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            setPreviewDisplay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}

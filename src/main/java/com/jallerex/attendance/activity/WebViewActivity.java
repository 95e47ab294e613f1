/*
 * Hosts a web page bridged to native code. init resolves the start URL, copies the app's persisted
 * HTTP cookies into the WebView cookie store, registers the JavaScript bridge handlers and loads
 * the page with fixed client headers. Handlers that open another activity store the page's
 * callback under a generated key carried in the launch intent. onActivityResult reads that key
 * back, removes the callback from the shared map and answers the page with a JsonResult. The image
 * handler uses one fixed key instead, so a new image request replaces a pending one. Back
 * navigation walks the web history until the start page is reached.
 */
package com.jallerex.attendance.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.Bind;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.loopj.android.http.PersistentCookieStore;
import com.jallerex.attendance.AppConst;
import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.contacts.ContactsActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.NoCheckLoginBaseActivity;
import com.jallerex.attendance.bean.Employee;
import com.jallerex.attendance.bean.ImageResult;
import com.jallerex.attendance.bean.MessageInfo;
import com.jallerex.attendance.db.MessageDao;
import com.jallerex.attendance.jsbridge.BridgeHandler;
import com.jallerex.attendance.jsbridge.BridgeWebView;
import com.jallerex.attendance.jsbridge.CallBackFunction;
import com.jallerex.attendance.jsbridge.JsonResult;
import com.jallerex.attendance.util.Installation;
import com.jallerex.attendance.zxing.ScanQRCodeActivity;

import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class WebViewActivity extends NoCheckLoginBaseActivity {
    public static final String FB_HOST = "fb.attendance.example";
    public static final String HOST = "api.attendance.example";
    private static final String HTTPS_PROTOCOL = "https://";
    private static final String HTTP_PROTOCOL = "http://";
    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";
    public static final String CALL_BACK_KEY = "callBackKey";
    /**
     * Resolved once at class load from the public DCIM folder; both image files below live there.
     */
    public static final File PUBLIC_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    /**
     * The order matters: onClick treats index 0 as picking from the gallery and any other index as
     * taking a photo.
     */
    private static final String[] IMAGE_CHOICE_ITEMS = new String[]{"从相册中选一张", "拍一张照片"};
    /**
     * The camera app writes the full-size photo here through EXTRA_OUTPUT, and onActivityResult
     * decodes it from here.
     */
    private static final File IMAGE_OUTPUT_FILE = new File(PUBLIC_DIRECTORY, "image_output.jpg");
    /**
     * Every upload first re-encodes the chosen bitmap into this one file, overwriting the previous
     * image.
     */
    private static final File UPLOAD_IMAGE_FILE = new File(PUBLIC_DIRECTORY, "upload_image.jpg");
    /**
     * takeImage stores its callback under this fixed key; uploadImage removes it and answers it.
     */
    private static final String UPLOAD_IMAGE_CALL_BACK_FUNC_KEY = "uploadImage";
    private static final String WebChromeClientTag = WebChromeClient.class.getSimpleName();
    /**
     * Shared by all instances and filled once in the static block; in the shown code it is passed
     * only to the initial loadUrl call in init.
     */
    private static Map<String, String> headers = null;
    private static final int COMPRESS_QUALITY = 80;

    static {
        // Runs when the class first loads, so Installation.id() and AppContext.versionName must be
        // usable by then.
        headers = new HashMap<>();
        headers.put("Charset", "UTF-8");
        headers.put("Invoke-Type", "ajax");
        headers.put("Client-Type", "android");
        // Brand and model joined by one space.
        headers.put("Client-Model", Build.BRAND + " " + Build.MODEL);
        headers.put("Client-OS", Build.VERSION.RELEASE);
        headers.put("Client-Version", AppContext.versionName);
        headers.put("Client-UUID", Installation.id());
    }

    /**
     * Counter for generateCallbackKey; it starts at 1 and grows by one per key, separately in each
     * activity instance.
     */
    private long uniqueId = 1;
    /**
     * Pending page callbacks, keyed by generated keys or by UPLOAD_IMAGE_CALL_BACK_FUNC_KEY.
     * getCallBackFunction removes an entry when it reads it, so each one is answered at most once
     * through this map.
     */
    private Map<String, CallBackFunction> callBackFunctionHandlerMap = new HashMap<>();

    /**
     * Set by WebViewActivity$$ViewBinder and set to null in onDestroy.
     */
    @Bind(R.id.web_view_container) BridgeWebView webViewContainer;

    /**
     * The absolute start URL after init; back() checks whether the current page URL begins with
     * it.
     */
    private String loadUrl;
    /**
     * Holds the listener of the latest currentLocation request; a later request replaces it.
     */
    private AMapLocationListener locationListener;
    /**
     * Fetched on the first wifi call and reused after that.
     */
    private WifiManager wifiManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_loading;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        loadUrl = intent.getStringExtra(URL_KEY);
        String title = intent.getStringExtra(TITLE_KEY);
        if(StringUtils.isNotBlank(title)){
            setHeaderTitle(title);
        }

        if (loadUrl == null) {
            finish();
        } else {
            if (!(loadUrl.startsWith(HTTP_PROTOCOL) || loadUrl.startsWith(HTTPS_PROTOCOL) || loadUrl.startsWith("file:///"))) {
                loadUrl = RemoteApiClient.getAbsoluteUrl(loadUrl);
            }
            showRightImageBtn(R.drawable.ic_refresh);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Copies the app's persisted HTTP client cookies into the WebView, so the page shares
            // the client's session. The WebView's existing cookies are removed before the copy.
            PersistentCookieStore cookieStore = new PersistentCookieStore(getAppContext());
            List<Cookie> cookies = cookieStore.getCookies();
            cookieManager.removeAllCookie();
            for (Cookie cookie : cookies) {
                // Each cookie is set for its domain as name=value with domain and path attributes,
                // e.g. "sid=abc; domain=d; path=/".
                cookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain() + "; path=" + cookie.getPath());
            }

            // Handlers are registered before the first load, so the page can call them as soon as
            // its scripts run.
            registerHandlers();
            webViewContainer.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // A page title replaces the header text; a blank title keeps the intent title
                    // or the loading text.
                    if (StringUtils.isNotBlank(title)) {
                        setHeaderTitle(title);
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // A JavaScript alert becomes a toast. Cancelling the result and returning true
                    // lets the script continue without a dialog.
                    showToast(message);
                    result.cancel();
                    return true;
                }

                @Override
                public boolean onConsoleMessage(@NonNull ConsoleMessage consoleMessage) {
                    // Every console message is logged at error level, then passed on to the
                    // default handling.
                    Log.e(WebChromeClientTag, consoleMessage.message());
                    return super.onConsoleMessage(consoleMessage);
                }
            });
            webViewContainer.loadUrl(loadUrl, headers);
        }
    }

    /**
     * Keys look like "cb_3_<millis>". The counter keeps two keys made in the same millisecond
     * distinct within one instance.
     */
    private String generateCallbackKey() {
        return "cb_" + (uniqueId++) + "_" + System.currentTimeMillis();
    }

    /**
     * Finishes once the current URL starts with loadUrl, meaning history is back at the start page
     * or a URL extending it, such as one with an added query. Otherwise it steps back one page and
     * finishes only when no history is left.
     */
    private void back() {
        String currentUrl = webViewContainer.getUrl();

        //当前加载的页面被回退出当前页面
        if (currentUrl != null && currentUrl.startsWith(loadUrl)) {
            finish();
            return;
        }

        if (webViewContainer.canGoBack()) {
            webViewContainer.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onHeaderLeftBtnClick(View v) {
        back();
    }

    @Override
    protected void onHeaderRightBtnClick(View v) {
        webViewContainer.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is consumed; other keys and actions get the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    back();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Cancelled results send nothing to the page, and their callbacks stay in the map.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves each dimension of the camera photo; 4000x3000 decodes to
            // 2000x1500, a quarter of the pixels.
            options.inSampleSize = 2;
            CallBackFunction callBackFunction;
            switch (requestCode) {
                case AppConst.RequestCode.scanQRCode:
                    String resultStr = data.getStringExtra("result");
                    // The scanner must return the callBackKey extra that bindCallbackFunction put
                    // into the launch intent, or no callback is found.
                    callBackFunction = this.getCallBackFunction(data.getStringExtra(CALL_BACK_KEY));
                    if (callBackFunction != null) {
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("resultStr", resultStr);
                        callBackFunction.onCallBack(JsonResult.success(resultMap));
                    }
                    break;
                case AppConst.RequestCode.chooseEmployee:
                    Employee emp = (Employee) data.getSerializableExtra("result");
                    callBackFunction = this.getCallBackFunction(data.getStringExtra(CALL_BACK_KEY));
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(JsonResult.success(emp));
                    }
                    break;
                case AppConst.RequestCode.map:
                    callBackFunction = this.getCallBackFunction(data.getStringExtra(CALL_BACK_KEY));
                    if (callBackFunction != null) {
                        Map<String, Object> locationMap = new HashMap<>();
                        // Missing coordinates default to 0.
                        locationMap.put("latitude", data.getDoubleExtra("latitude", 0));
                        locationMap.put("longitude", data.getDoubleExtra("longitude", 0));
                        locationMap.put("address", data.getStringExtra("address"));
                        callBackFunction.onCallBack(JsonResult.success(locationMap));
                    }
                    break;
                case AppConst.RequestCode.pickImage:
                    try {
                        // A failed read leaves bitmap null. uploadImage then throws inside its try
                        // block and reports failure to the page.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                    } catch (IOException ignored) {
                    }
                    this.uploadImage(bitmap);
                    break;
                case AppConst.RequestCode.cameraImage:
                    // decodeFile returns null if the camera wrote no readable file, which
                    // uploadImage handles the same way.
                    bitmap = BitmapFactory.decodeFile(IMAGE_OUTPUT_FILE.getPath(), options);
                    this.uploadImage(bitmap);
                    break;
            }
        }

        // The superclass gets every result, whatever its code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lookup followed by removal, so a second call with the same key returns null and a repeated
     * result is ignored.
     */
    private CallBackFunction getCallBackFunction(String callBackKey) {
        CallBackFunction callBackFunction = callBackFunctionHandlerMap.get(callBackKey);
        callBackFunctionHandlerMap.remove(callBackKey);
        return callBackFunction;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches child views, drops the history and destroys the WebView, then sets the field to
        // null so a later call skips this block.
        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
            webViewContainer.clearHistory();
            webViewContainer.destroy();
            webViewContainer = null;
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 80 into UPLOAD_IMAGE_FILE, uploads that file, and
     * answers the takeImage callback with the server's ImageResult or its failure message. Any
     * exception while writing, including one from a null bitmap, answers failure instead and skips
     * the upload.
     */
    private void uploadImage(Bitmap bitmap) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(UPLOAD_IMAGE_FILE));
            // compress returning false is sent down the same failure path as a write error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, bos)) {
                throw new IOException("compress failed");
            }
            bos.flush();
        } catch (Exception e) {
            // An image that can't be read or written is reported to the page, not uploaded.
            CallBackFunction callBackFunction = getCallBackFunction(UPLOAD_IMAGE_CALL_BACK_FUNC_KEY);
            if (callBackFunction != null) {
                callBackFunction.onCallBack(JsonResult.failed("图片读取失败"));
            }
            return;
        } finally {
            // The stream is closed on both the success and failure paths; errors on close are
            // ignored.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }

        // The callback is removed before the asynchronous upload starts and captured for its
        // handlers. It is null if the page never called takeImage, and then the upload result is
        // dropped.
        final CallBackFunction callBackFunction = getCallBackFunction(UPLOAD_IMAGE_CALL_BACK_FUNC_KEY);
        RemoteApiClient.uploadImage(UPLOAD_IMAGE_FILE, new RemoteApiClient.ResponseHandler<ImageResult>() {
            @Override
            public void onSuccess(ImageResult result) {
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(JsonResult.success(result));
                }
            }

            @Override
            public void onFailure(String message) {
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(JsonResult.failed(message));
                }
            }
        });
    }

    /**
     * Registers eleven named handlers in one chain. chooseEmp, scanQRCode and selectLocation open
     * an activity and park their callback with bindCallbackFunction. takeImage parks its callback
     * under the fixed image key. wifi and currentLocation answer directly, and the rest never
     * answer.
     */
    private void registerHandlers() {
        //选择人员
        webViewContainer.registerHandler("chooseEmp", new BridgeHandler<Employee>() {
            @Override
            public void handler(Map<String, Object> params, CallBackFunction<Employee> callBackFunction) {
                Intent intent = new Intent(WebViewActivity.this, ContactsActivity.class);
                bindCallbackFunction(intent, callBackFunction);
                // ContactsActivity opens in single-choice mode, and its result comes back as
                // chooseEmployee.
                intent.putExtra("mode", AppConst.ChooseMode.singleChoose);
                startActivityForResult(intent, AppConst.RequestCode.chooseEmployee);
            }
        }).registerHandler("takeImage", new BridgeHandler<ImageResult>() {
            @Override
            public void handler(Map<String, Object> params, CallBackFunction<ImageResult> callBackFunction) {
                // Stored before the dialog shows. If the user cancels the dialog or the picker,
                // the callback stays here until the next takeImage replaces it.
                callBackFunctionHandlerMap.put(UPLOAD_IMAGE_CALL_BACK_FUNC_KEY, callBackFunction);
                new AlertDialog.Builder(WebViewActivity.this).setItems(IMAGE_CHOICE_ITEMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, AppConst.RequestCode.pickImage);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the photo into IMAGE_OUTPUT_FILE instead of
                            // returning it in the result.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(IMAGE_OUTPUT_FILE));
                            startActivityForResult(intent, AppConst.RequestCode.cameraImage);
                        }
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        }).registerHandler("browseImage", new BridgeHandler<Object>() {
            @Override
            public void handler(Map<String, Object> params, CallBackFunction<Object> callBackFunction) {
                Object images = params.get("image");
                // Only a List under "image" opens the gallery; anything else is ignored, and the
                // callback is never answered.
                if (images != null && images instanceof List) {
                    @SuppressWarnings("unchecked") List<String> imageList = (List<String>) images;
                    Intent intent = new Intent(WebViewActivity.this, ImageGalleryActivity.class);
                    intent.putExtra("images", imageList.toArray(new String[imageList.size()]));
                    startActivity(intent);
                }
            }
        }).registerHandler("openPage", new BridgeHandler() {
            @Override
            public void handler(Map params, CallBackFunction callBackFunction) {
                String url = (String) params.get("url");
                String title = (String) params.get("title");
                // Hands the url and title to toWebView; nothing is returned to the page.
                toWebView(url, title);
            }
        }).registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(Map params, CallBackFunction callBackFunction) {
                String title = (String) params.get("title");
                // A null or empty title is ignored. Unlike onReceivedTitle, which uses isNotBlank,
                // a title of only spaces is applied here.
                if (title != null && !title.isEmpty()) {
                    setHeaderTitle(title);
                }
            }
        }).registerHandler("messageUpdate", new BridgeHandler() {
            @Override
            public void handler(Map params, CallBackFunction callBackFunction) {
                String jsonStr = (String) params.get("message");
                try {
                    // The message arrives as a JSON string. A parse error or a null result skips
                    // both the database update and the broadcast; errors are logged.
                    MessageInfo messageInfo = new Gson().fromJson(jsonStr, MessageInfo.class);
                    if (messageInfo != null) {
                        MessageDao.getInstance().update(messageInfo, false);
                        // The broadcast is sent only after the MessageDao update call returns.
                        sendBroadcast(new Intent("com.jallerex.attendance.MessageUpdate"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }).registerHandler("workflowUpdate", new BridgeHandler() {
            @Override
            public void handler(Map params, CallBackFunction callBackFunction) {
                // Only broadcasts; the page gets no answer.
                sendBroadcast(new Intent("com.jallerex.attendance.WorkflowUpdate"));
            }
        }).registerHandler("scanQRCode", new BridgeHandler() {
            @Override
            public void handler(Map params, CallBackFunction callBackFunction) {
                Intent intent = new Intent(WebViewActivity.this, ScanQRCodeActivity.class);
                bindCallbackFunction(intent, callBackFunction);
                startActivityForResult(intent, AppConst.RequestCode.scanQRCode);
            }
        }).registerHandler("wifi", new BridgeHandler() {
            @Override
            public void handler(Map params, CallBackFunction callBackFunction) {
                if (wifiManager == null) {
                    wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                }
                // With Wi-Fi off, the page gets a failure. With it on, the page gets the BSSID and
                // SSID of the current connection.
                if (!wifiManager.isWifiEnabled()) {
                    callBackFunction.onCallBack(JsonResult.failed("WIFI连接未打开"));
                } else {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String bssid = wifiInfo.getBSSID();
                    // The SSID is passed on as WifiInfo returns it, which for UTF-8 names includes
                    // surrounding double quotes.
                    String ssid = wifiInfo.getSSID();

                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("bssid", bssid);
                    resultMap.put("ssid", ssid);

                    callBackFunction.onCallBack(JsonResult.success(resultMap));
                }
            }
        }).registerHandler("currentLocation", new BridgeHandler() {
            @Override
            public void handler(final Map params, final CallBackFunction callBackFunction) {
                // Each request makes a new client. An error answers failure and leaves the client
                // running, so the callback can fire again. The first success answers the page,
                // stops locating and destroys the client.
                final AMapLocationClient locationClient = new AMapLocationClient(WebViewActivity.this);
                locationListener = new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        //可在其中解析AMapLocation获取相应内容。
                        if (location.getErrorCode() == 0) {
                            Map<String, Object> resultMap = new HashMap<>();
                            resultMap.put("latitude", location.getLatitude());
                            resultMap.put("longitude", location.getLongitude());
                            resultMap.put("address", location.getAddress());
                            callBackFunction.onCallBack(JsonResult.success(resultMap));
                            locationClient.stopLocation();
                            locationClient.unRegisterLocationListener(locationListener);
                            locationClient.onDestroy();
                        } else {
                            callBackFunction.onCallBack(JsonResult.failed(location.getErrorInfo()));
                        }
                    }
                };
                // The listener must be set before startLocation, or the first fix would have no
                // receiver.
                locationClient.setLocationListener(locationListener);
                //定位信息
                //初始化定位参数
                AMapLocationClientOption locationOption = getLocationOption();
                //设置定位参数
                locationClient.setLocationOption(locationOption);
                //启动定位
                locationClient.startLocation();
            }
        }).registerHandler("selectLocation", new BridgeHandler() {
            @Override
            public void handler(Map params, CallBackFunction callBackFunction) {
                // MapActivity returns latitude, longitude and address extras under the map request
                // code.
                Intent intent = new Intent(WebViewActivity.this, MapActivity.class);
                bindCallbackFunction(intent, callBackFunction);
                startActivityForResult(intent, AppConst.RequestCode.map);
            }
        });
    }

    /**
     * Stores the callback under a fresh key and puts the key in the intent as callBackKey. The
     * launched activity must return that extra in its result for onActivityResult to find the
     * callback.
     */
    private void bindCallbackFunction(Intent intent, CallBackFunction callBackFunction) {
        String callBackFunctionHandlerKey = generateCallbackKey();
        callBackFunctionHandlerMap.put(callBackFunctionHandlerKey, callBackFunction);
        intent.putExtra(CALL_BACK_KEY, callBackFunctionHandlerKey);
    }
}

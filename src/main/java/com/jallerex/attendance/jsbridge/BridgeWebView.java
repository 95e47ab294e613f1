package com.jallerex.attendance.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView that lets its pages call handlers registered by name. A page calls
 * AppBridge.call(name, paramsJson, callbackId); the registered handler gets the parameters as a
 * map on the UI thread, and each answer it gives runs onAppBridgeResult(callbackId, result) in the
 * page.
 */
public class BridgeWebView extends WebView {

    /**
     * The name under which the page sees the bridge object.
     */
    public static final String INTERFACE_NAME = "AppBridge";
    /**
     * The page function that receives every answer.
     */
    private static final String RESULT_FUNCTION = "onAppBridgeResult";
    private static final Type PARAMS_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    /**
     * Nulls are written out, so a failed answer still carries "data": null.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    /**
     * Calls from the page arrive on a binder thread; handlers and answers run through this
     * handler on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    @SuppressWarnings("rawtypes")
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Without a client, links and redirects would leave for the browser; with it the pages
        // stay here and build the history that canGoBack/goBack walk.
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new AppBridge(), INTERFACE_NAME);
    }

    /**
     * A second handler under the same name replaces the first. Returns this view so registrations
     * chain.
     */
    @SuppressWarnings("rawtypes")
    public BridgeWebView registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
        return this;
    }

    /**
     * The answers of one call. Each onCallBack runs the page's result function with the call's id
     * and the result as JSON; the handler may answer later, for example from onActivityResult.
     */
    @SuppressWarnings("rawtypes")
    private CallBackFunction createCallBackFunction(final String callbackId) {
        return new CallBackFunction() {
            @Override
            public void onCallBack(JsonResult result) {
                final String script = RESULT_FUNCTION + "(" + gson.toJson(callbackId) + ","
                        + gson.toJson(result) + ")";
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript(script, null);
                    }
                });
            }
        };
    }

    /**
     * The object the page calls. Its parameters come as a JSON object: arrays become lists,
     * objects maps and numbers doubles. Public, so its method can be reached by reflection.
     */
    public class AppBridge {

        @JavascriptInterface
        public void call(final String handlerName, String paramsJson, String callbackId) {
            final Map<String, Object> params = gson.fromJson(paramsJson, PARAMS_TYPE);
            @SuppressWarnings("rawtypes")
            final CallBackFunction callBackFunction = createCallBackFunction(callbackId);
            mainHandler.post(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    @SuppressWarnings("rawtypes")
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        callBackFunction.onCallBack(JsonResult.failed("no handler: " + handlerName));
                    } else {
                        handler.handler(params, callBackFunction);
                    }
                }
            });
        }
    }
}

package com.jallerex.attendance.jsbridge;

/**
 * Answers one bridge call. BridgeWebView hands one to the handler for each call from the page, and
 * each onCallBack sends its result to the page's callback of that call.
 */
public interface CallBackFunction<T> {

    void onCallBack(JsonResult<T> result);

}

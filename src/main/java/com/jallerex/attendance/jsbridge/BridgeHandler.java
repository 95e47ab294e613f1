/*
 * Handles one bridge call's parameters and answers through the given callback.
 */
package com.jallerex.attendance.jsbridge;

import java.util.Map;

public interface BridgeHandler<T> {

  void handler(Map<String, Object> params, CallBackFunction<T> function);

}

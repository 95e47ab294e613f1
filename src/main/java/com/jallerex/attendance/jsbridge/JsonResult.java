package com.jallerex.attendance.jsbridge;

/**
 * The answer a page receives from a bridge call, in the shape of the API's own envelope: result 0
 * with the data on success, result 1 with the message on failure.
 */
public class JsonResult<T> {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;

    private int result;
    private String message;
    private T data;

    public JsonResult(int result, String message, T data) {
        this.result = result;
        this.message = message;
        this.data = data;
    }

    /**
     * The message is empty, so the page always finds a string there.
     */
    public static <T> JsonResult<T> success(T data) {
        return new JsonResult<>(RESULT_SUCCESS, "", data);
    }

    public static <T> JsonResult<T> failed(String message) {
        return new JsonResult<>(RESULT_FAILED, message, null);
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

package com.jallerex.attendance.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer to a sign in or sign out, possibly with follow-up actions to offer.
 */
public class SignResult {
    @SerializedName("success")
    private boolean success;
    /**
     * Today's sign times in milliseconds; 0 when there is none.
     */
    @SerializedName("signInStart")
    private long signInStart;
    @SerializedName("signInEnd")
    private long signInEnd;
    /**
     * True when this was the start-of-work sign, false for the end-of-work one.
     */
    @SerializedName("startSignIn")
    private boolean startSignIn;
    /**
     * Null, not empty, when the key is absent.
     */
    @SerializedName("actions")
    private List<Action> actions;
    /**
     * Shown on failure when there are no actions.
     */
    @SerializedName("message")
    private String message;
    /**
     * Title of the dialog that offers the actions.
     */
    @SerializedName("actionTitle")
    private String actionTitle;
    /**
     * "confirm" asks to confirm the first action only; anything else lists every action.
     */
    @SerializedName("dialogType")
    private String dialogType;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getSignInStart() {
        return signInStart;
    }

    public void setSignInStart(long signInStart) {
        this.signInStart = signInStart;
    }

    public long getSignInEnd() {
        return signInEnd;
    }

    public void setSignInEnd(long signInEnd) {
        this.signInEnd = signInEnd;
    }

    public boolean isStartSignIn() {
        return startSignIn;
    }

    public void setStartSignIn(boolean startSignIn) {
        this.startSignIn = startSignIn;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getDialogType() {
        return dialogType;
    }

    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * A follow-up the user may pick.
     */
    public static class Action {
        @SerializedName("title")
        private String title;
        /**
         * An ActionTypeEnum type, such as web_view or server_sign.
         */
        @SerializedName("action")
        private String action;
        @SerializedName("url")
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

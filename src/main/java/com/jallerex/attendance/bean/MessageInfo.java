package com.jallerex.attendance.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.jallerex.attendance.annotation.Column;

import java.util.List;

/**
 * A notice card, from the server or from the message table. The @Column fields must stay
 * declared here, with public setters of their exact types, for BaseDao to fill them.
 * <p>
 * messages, actions and actionStatus have two forms. Gson fills the objects from the server's
 * JSON, while the table keeps them as JSON text in the transient *Json fields, which Gson skips.
 * Each getter builds its form from the other one when it is still unset, so a message from either
 * source can be both shown and stored.
 */
public class MessageInfo {
    @Column("id")
    @SerializedName("id")
    private String id;
    /**
     * Milliseconds.
     */
    @Column("gmt_modified")
    @SerializedName("gmtModified")
    private long gmtModified;
    @Column("title")
    @SerializedName("title")
    private String title;
    /**
     * Header image of the card; blank for none.
     */
    @Column("image_url")
    @SerializedName("imageUrl")
    private String imageUrl;
    @Column("outer_id")
    @SerializedName("outerId")
    private Integer outerId;
    /**
     * Page opened for a web_view message, with nid=<id> appended.
     */
    @Column("web_view_url")
    @SerializedName("webViewUrl")
    private String webViewUrl;
    /**
     * The body lines.
     */
    @SerializedName("messages")
    private List<String> messages;
    @Column("messages")
    private transient String messagesJson;
    /**
     * A MessageTypeEnum type: system, attendance, holiday, apply or schedule.
     */
    @Column("notice_type")
    @SerializedName("noticeType")
    private String noticeType;
    /**
     * An ActionTypeEnum type: what tapping the card does.
     */
    @Column("action_type")
    @SerializedName("actionType")
    private String actionType;
    /**
     * Buttons of the card, shown only while there is no actionStatus.
     */
    @SerializedName("actions")
    private List<Action> actions;
    @Column("actions")
    private transient String actionsJson;
    /**
     * The outcome once the card has been acted on.
     */
    @SerializedName("actionStatus")
    private ActionStatus actionStatus;
    @Column("action_status")
    private transient String actionStatusJson;
    /**
     * Sent by the server as a string holding the ActionOptType JSON, and kept as that string.
     */
    @Column("opt_type")
    @SerializedName("optType")
    private String optTypeJson;
    /**
     * 1 when read, 0 when not.
     */
    @Column("read")
    @SerializedName("read")
    private int read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getOuterId() {
        return outerId;
    }

    public void setOuterId(Integer outerId) {
        this.outerId = outerId;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    /**
     * Parsed from the stored text when the message came from the table.
     */
    public List<String> getMessages() {
        if (messages == null && messagesJson != null) {
            messages = new Gson().fromJson(messagesJson, new TypeToken<List<String>>() {
            }.getType());
        }
        return messages;
    }

    /**
     * Serialised from the lines when the message came from the server.
     */
    public String getMessagesJson() {
        if (messagesJson == null && messages != null) {
            messagesJson = new Gson().toJson(messages);
        }
        return messagesJson;
    }

    public void setMessagesJson(String messagesJson) {
        this.messagesJson = messagesJson;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Parsed from the stored text when the message came from the table.
     */
    public List<Action> getActions() {
        if (actions == null && actionsJson != null) {
            actions = new Gson().fromJson(actionsJson, new TypeToken<List<Action>>() {
            }.getType());
        }
        return actions;
    }

    /**
     * Serialised from the actions when the message came from the server. Each action's optType
     * stays a string inside it.
     */
    public String getActionsJson() {
        if (actionsJson == null && actions != null) {
            actionsJson = new Gson().toJson(actions);
        }
        return actionsJson;
    }

    public void setActionsJson(String actionsJson) {
        this.actionsJson = actionsJson;
    }

    /**
     * Parsed from the stored text when the message came from the table.
     */
    public ActionStatus getActionStatus() {
        if (actionStatus == null && actionStatusJson != null) {
            actionStatus = new Gson().fromJson(actionStatusJson, ActionStatus.class);
        }
        return actionStatus;
    }

    /**
     * Serialised from the status when the message came from the server.
     */
    public String getActionStatusJson() {
        if (actionStatusJson == null && actionStatus != null) {
            actionStatusJson = new Gson().toJson(actionStatus);
        }
        return actionStatusJson;
    }

    public void setActionStatusJson(String actionStatusJson) {
        this.actionStatusJson = actionStatusJson;
    }

    public String getOptTypeJson() {
        return optTypeJson;
    }

    public void setOptTypeJson(String optTypeJson) {
        this.optTypeJson = optTypeJson;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    /**
     * A button on the card.
     */
    public static class Action {
        /**
         * 1 agree, 2 refuse, 3 next; it picks the button background.
         */
        @SerializedName("style")
        private int style;
        @SerializedName("title")
        private String title;
        /**
         * Called, or opened, with nid=<message id> appended.
         */
        @SerializedName("url")
        private String url;
        /**
         * An ActionTypeEnum type, such as server, web_view or activity.
         */
        @SerializedName("action")
        private String action;
        /**
         * For an activity action: a string holding the ActionOptType JSON.
         */
        @SerializedName("optType")
        private String optTypeJson;

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getOptTypeJson() {
            return optTypeJson;
        }

        public void setOptTypeJson(String optTypeJson) {
            this.optTypeJson = optTypeJson;
        }
    }

    /**
     * The outcome shown in place of the buttons.
     */
    public static class ActionStatus {
        /**
         * 1 normal, 2 success, 3 warning, 4 error; it picks the text colour.
         */
        @SerializedName("style")
        private int style;
        @SerializedName("text")
        private String text;

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}

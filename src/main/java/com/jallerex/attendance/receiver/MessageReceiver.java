/*
 * Handles taps on push notifications delivered through JPush and opens the screen the payload asks
 * for. onReceive passes only the notification-opened broadcast on to openNotification. That method
 * parses the extras JSON into the nested Message class and picks a target by its action: a web
 * page, an activity chosen by a nested sub-type, or the message list. For web pages it also
 * fetches the latest notices in the background and marks this message read locally.
 */
package com.jallerex.attendance.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.activity.message.MessageMainActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.bean.ActionOptType;
import com.jallerex.attendance.bean.MessageInfo;
import com.jallerex.attendance.cons.ActionActivityTypeEnum;
import com.jallerex.attendance.cons.ActionTypeEnum;
import com.jallerex.attendance.db.MessageDao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MessageReceiver extends BroadcastReceiver {
    private static final String TAG = MessageReceiver.class.getSimpleName();

    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager is fetched once per receiver instance and kept in a field.
        if (null == notificationManager) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            openNotification(context, bundle);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void openNotification(Context context, Bundle bundle) {
        // The custom payload sent with the push arrives as one JSON string; malformed JSON leaves
        // message null, and the tap is ignored.
        String extrasJson = bundle.getString(JPushInterface.EXTRA_EXTRA);

        Message message = null;
        try {
            message = new Gson().fromJson(extrasJson, Message.class);
        } catch (Exception e) {
        }

        if (message != null) {
            Intent intent = null;
            // The action string selects the branch; an action mapped to neither WEB_VIEW nor
            // ACTIVITY falls to the default and opens the message list.
            ActionTypeEnum actionTypeEnum = ActionTypeEnum.getEnum(message.getAction());
            switch (actionTypeEnum) {
                case WEB_VIEW:
                    String url = message.getUrl();
                    // A blank url opens nothing, and no notice sync runs.
                    if (StringUtils.isNotBlank(url)) {
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", url);

                        // Copied into a final local so the anonymous handler can use it after this
                        // method has returned.
                        final int messageId = message.getMsgId();
                        RemoteApiClient.noticeLatest(new RemoteApiClient.ResponseHandler<List<MessageInfo>>() {
                            @Override
                            public void onSuccess(List<MessageInfo> data) {
                                try {
                                    MessageDao messageDao = MessageDao.getInstance();
                                    // The fetched notices are stored first, so the opened message
                                    // exists locally before it is marked read. Any error here is
                                    // swallowed, and a failed request is ignored as well.
                                    messageDao.sync(data);
                                    messageDao.markReadByMessageId(messageId);
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        }, false);
                    }
                    break;
                case ACTIVITY: {
                    // optType arrives as a JSON string inside the payload, so it is parsed in a
                    // second step; a blank or malformed value breaks out with no intent.
                    String optTypeJson = message.getOptTypeJson();
                    if (StringUtils.isBlank(optTypeJson)) {
                        break;
                    }
                    ActionOptType actionOptType;
                    try {
                        actionOptType = new Gson().fromJson(optTypeJson, ActionOptType.class);
                    } catch (Exception e) {
                        break;
                    }
                    ActionActivityTypeEnum actionActivityTypeEnum = ActionActivityTypeEnum
                            .getEnum(actionOptType.getSubType());
                    intent = new Intent(context, actionActivityTypeEnum.getClazz());
                    Map<String, Object> data = actionOptType.getData();
                    if (data != null) {
                        // The data map is turned back into JSON and passed as a string extra for
                        // the target activity to parse.
                        intent.putExtra("activity_ext_data", new Gson()
                                .toJson(data));
                    }
                }
                break;
                default:
                    intent = new Intent(context, MessageMainActivity.class);
                    // The whole Message goes along as a Serializable extra, which is why the class
                    // implements Serializable.
                    intent.putExtra("jpush_message", message);
            }
            if (null != intent) {
                // A receiver's context is not an activity, so starting an activity from it needs a
                // new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Gives the shape of the push extras; Gson fills each field from the key named in its
     * SerializedName annotation.
     */
    public static class Message implements Serializable {
        @SerializedName("msg_id")
        private int msgId;
        @SerializedName("uid")
        private int uid;
        @SerializedName("cid")
        private int cid;
        @SerializedName("type")
        private String type;
        @SerializedName("action")
        private String action;
        @SerializedName("url")
        private String url;

        /**
         * Kept as raw text and parsed into ActionOptType only for activity actions.
         */
        @SerializedName("optType")
        private String optTypeJson;

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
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
}

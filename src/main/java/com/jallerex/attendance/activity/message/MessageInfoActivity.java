/*
 * Shows the stored messages of one MessageTypeEnum category as a list that grows upward page by
 * page. init resolves the category from the intent, registers a broadcast receiver and posts a
 * loader runnable to handler. Each run reads one page from MessageDao and sends an UPDATE message,
 * whose handling puts the rows at the top of the adapter. More pages load when the list asks for
 * them or when the receiver fires. Tapping a row opens a web page or another activity described by
 * the message.
 */
package com.jallerex.attendance.activity.message;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.MessageInfoAdapter;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.ActionOptType;
import com.jallerex.attendance.bean.MessageInfo;
import com.jallerex.attendance.cons.ActionActivityTypeEnum;
import com.jallerex.attendance.cons.ActionTypeEnum;
import com.jallerex.attendance.cons.MessageTypeEnum;
import com.jallerex.attendance.db.MessageDao;
import com.jallerex.attendance.widget.LoadMoreListView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MessageInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

    private static final int UPDATE = 0x01;

    @Bind(R.id.message_info_list) LoadMoreListView messageInfoListView;

    private MessageInfoAdapter messageInfoAdapter;

    private Runnable runnable;
    /**
     * Zero-based page index passed to MessageDao; it advances only after a non-empty page, so an
     * empty result repeats the same index on the next run.
     */
    private int page = 0;
    /**
     * Set when an empty page comes back and never cleared here; it stops onLoadMore from queueing
     * more loads.
     */
    private boolean noData = false;
    /**
     * Becomes true once the first batch has been scrolled to, so only the first UPDATE jumps to
     * the end of the list.
     */
    private boolean isInit = false;

    private MessageUpdateReceiver messageUpdateReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String type = null;
        String activityExtDataJson = intent.getStringExtra("activity_ext_data");
        // "activity_ext_data" is the JSON extra onItemClick sends when a message opens an
        // activity, and its "type" key gives the category. Without it, the plain "type" extra sent
        // by MessageMainActivity is used.
        if (StringUtils.isNotBlank(activityExtDataJson)) {
            try {
                type = ((Map<String, String>) new Gson().fromJson(activityExtDataJson, new TypeToken<Map<String, String>>() {}.getType())).get("type");
            } catch (Exception e) {
                // malformed ext data leaves type unset
            }
        } else {
            type = intent.getStringExtra("type");
        }
        final MessageTypeEnum messageTypeEnum = MessageTypeEnum.getEnum(type);
        // Finishing here skips registering the receiver, so messageUpdateReceiver stays null;
        // onDestroy checks for that before unregistering.
        if (messageTypeEnum == null) {
            finish();
        } else {
            messageUpdateReceiver = new MessageUpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jallerex.attendance.MessageUpdate");
            registerReceiver(messageUpdateReceiver, intentFilter);
            setHeaderTitle(messageTypeEnum.getTitle());
            setEmptyView(messageInfoListView, "暂无消息", messageTypeEnum.getNoDataIcon());
            messageInfoListView.setOnItemClickListener(this);
            messageInfoListView.setOnLoadMoreListener(this);
            messageInfoAdapter = new MessageInfoAdapter(this, null);
            messageInfoListView.setAdapter(messageInfoAdapter);
            runnable = new Runnable() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage(UPDATE);
                    // handler is built in a field initializer, before init runs, while the
                    // activity is constructed on the main thread. So this query and the list view
                    // calls run on the main thread.
                    List<MessageInfo> messageInfos = MessageDao.getInstance().messageInfoListByType(messageTypeEnum.getType(), page);
                    if (messageInfos.size() == 0) {
                        noData = true;
                        messageInfoListView.onNoMoreData();
                    } else {
                        // Each page is reversed and then inserted at position 0. If the DAO
                        // returns [a, b, c] for page 0 and [d, e] for page 1, the adapter ends up
                        // holding e, d, c, b, a, so each later page appears above the earlier
                        // ones.
                        Collections.reverse(messageInfos);
                        messageInfoListView.onLoadMoreComplete();
                        page++;
                    }
                    message.obj = messageInfos;
                    handler.sendMessage(message);
                }
            };
            handler.post(runnable);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    messageInfoAdapter.addItems(0, (List<MessageInfo>) msg.obj);
                    if (!isInit) {
                        // Posting to the list view waits until the newly added rows are laid out;
                        // the selected position equals the item count, the end of the list.
                        messageInfoListView.post(new Runnable() {
                            @Override
                            public void run() {
                                messageInfoListView.setSelection(messageInfoAdapter.getCount());
                                isInit = true;
                            }
                        });
                    }
                    removeCallbacks(msg.getCallback());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row carries its AbstractBaseAdapter.ViewHolder as the view tag, and the holder's
        // data is the row's MessageInfo.
        AbstractBaseAdapter.ViewHolder holder = (AbstractBaseAdapter.ViewHolder) view.getTag();
        MessageInfo messageInfo = (MessageInfo) holder.getData();
        if (messageInfo != null) {
            String webViewUrl = messageInfo.getWebViewUrl();
            switch (ActionTypeEnum.getEnum(messageInfo.getActionType())) {
                case WEB_VIEW:
                    if (!StringUtils.isBlank(webViewUrl)) {
                        // The id is appended as nid, after '&' if the URL already has a query and
                        // after '?' if not. With id 7, "/help/a?p=1" becomes "/help/a?p=1&nid=7"
                        // and "/help/a" becomes "/help/a?nid=7".
                        toWebView(webViewUrl + (webViewUrl.indexOf('?') != -1 ? '&' : '?') + "nid=" + String.valueOf(messageInfo.getId()));
                    }
                    break;
                case ACTIVITY:
                    String optTypeJson = messageInfo.getOptTypeJson();
                    if (!StringUtils.isBlank(optTypeJson)) {
                        ActionOptType actionOptType;
                        try {
                            actionOptType = new Gson().fromJson(optTypeJson, ActionOptType.class);
                        } catch (Exception e) {
                            // Malformed JSON leaves the switch without starting anything.
                            break;
                        }
                        ActionActivityTypeEnum actionActivityTypeEnum = ActionActivityTypeEnum.getEnum(actionOptType.getSubType());
                        Intent intent = new Intent(this, actionActivityTypeEnum.getClazz());
                        Map<String, Object> data = actionOptType.getData();
                        if (data != null) {
                            // The data map is written back to JSON under "activity_ext_data", the
                            // same extra this activity's init reads its category from.
                            intent.putExtra("activity_ext_data", new Gson().toJson(data));
                        }
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageUpdateReceiver != null) {
            unregisterReceiver(messageUpdateReceiver);
        }
        if (runnable != null) {
            // Removing the runnable drops a load still queued by onLoadMore or the receiver.
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onLoadMore() {
        if (!noData) {
            handler.post(runnable);
        }
    }

    /**
     * Registered in init for the "com.jallerex.attendance.MessageUpdate" action and unregistered
     * in onDestroy.
     */
    private class MessageUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(MessageUpdateReceiver.class.getSimpleName(), "onReceive");
            // A "com.jallerex.attendance.MessageUpdate" broadcast loads the next page even when noData
            // is set.
            handler.post(runnable);
        }
    }
}

/*
 * Lists the message categories and keeps the local message store in step with the server. init
 * warns when the push payload that opened the screen belongs to another company, then installs
 * MessageTypeAdapter. Each onResume asks RemoteApiClient.noticeLatest for messages, has MessageDao
 * sync them and sends UPDATE so handler refreshes the list. Tapping a category marks its messages
 * read and opens MessageInfoActivity for it.
 */
package com.jallerex.attendance.activity.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.jallerex.attendance.AppContext;
import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.MessageTypeAdapter;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.base.BaseActivity;
import com.jallerex.attendance.bean.MessageInfo;
import com.jallerex.attendance.cons.MessageTypeEnum;
import com.jallerex.attendance.db.MessageDao;
import com.jallerex.attendance.receiver.MessageReceiver;

import java.util.List;

public class MessageMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int UPDATE = 0x01;

    @Bind(R.id.message_type_list) ListView messageTypeListView;

    private MessageTypeAdapter messageTypeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_main;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_message;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        MessageReceiver.Message message = (MessageReceiver.Message) getIntent().getSerializableExtra("jpush_message");
        if (message != null) {
            // A mismatch only shows a toast; the screen still opens as usual.
            if (!AppContext.getCid().equals(message.getCid())) {
                showToast("不是当前公司消息");
            }
        }
        messageTypeListView.setOnItemClickListener(this);
        messageTypeAdapter = new MessageTypeAdapter(this);
        messageTypeListView.setAdapter(messageTypeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final AppContext appContext = getAppContext();
        // The flag is kept per user and company: uid 3 and cid 5 give "fatch_full_message_3_5". It
        // defaults to true, and the first successful fetch stores false, so later resumes for that
        // pair pass false both to the request and to sync.
        final String key = String.format("fatch_full_message_%d_%d", AppContext.getUid(), AppContext.getCid());
        final boolean isFull = appContext.getBooleanApplicationSetting(key, true);
        RemoteApiClient.noticeLatest(new RemoteApiClient.ResponseHandler<List<MessageInfo>>() {
            @Override
            public void onSuccess(final List<MessageInfo> data) {
                appContext.setBooleanApplicationSetting(key, false);
                (new Runnable() {
                    @Override
                    public void run() {
                        MessageDao.getInstance().sync(data, isFull);
                        handler.sendMessage(handler.obtainMessage(UPDATE));
                    }
                }).run();
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        }, isFull);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AbstractBaseAdapter.ViewHolder holder = (AbstractBaseAdapter.ViewHolder) view.getTag();
        MessageTypeEnum messageTypeEnum = (MessageTypeEnum) holder.getData();
        if (messageTypeEnum != null) {
            String type = messageTypeEnum.getType();
            MessageDao.getInstance().markReadByType(type);
            // The list is redrawn right after this category is marked read, before
            // MessageInfoActivity covers it.
            messageTypeAdapter.notifyDataSetChanged();
            Intent intent = new Intent(this, MessageInfoActivity.class);
            // MessageInfoActivity reads this plain "type" extra when it gets no
            // "activity_ext_data".
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    messageTypeAdapter.notifyDataSetChanged();
                    removeCallbacks(msg.getCallback());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued UPDATE messages keeps handler from notifying the adapter after the
        // activity is destroyed.
        handler.removeMessages(UPDATE);
    }
}

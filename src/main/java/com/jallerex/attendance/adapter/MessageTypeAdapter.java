/*
 * Lists every message type as a row with its icon, title, unread count, and the title and time of
 * its newest stored message. The items are the constants of MessageTypeEnum in declaration order.
 * Each bind queries MessageDao twice for its type, so counts and previews are read from storage on
 * every redraw and are not held in the adapter.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.MessageInfo;
import com.jallerex.attendance.cons.MessageTypeEnum;
import com.jallerex.attendance.db.MessageDao;
import com.jallerex.attendance.util.DateUtils;

import java.util.Arrays;

public class MessageTypeAdapter extends AbstractBaseAdapter<MessageTypeEnum> {
    public MessageTypeAdapter(Context context) {
        super(context, Arrays.asList(MessageTypeEnum.values()), R.layout.list_item_message_type);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        MessageTypeEnum typeEnum = getItem(position);

        ImageView iconImageView = (ImageView) viewHolder.findViewById(R.id.message_icon);
        TextView titleTextView = (TextView) viewHolder.findViewById(R.id.message_title);
        iconImageView.setImageResource(typeEnum.getIcon());
        titleTextView.setText(typeEnum.getTitle());

        TextView textTextView = (TextView) viewHolder.findViewById(R.id.message_text);
        TextView numberTextView = (TextView) viewHolder.findViewById(R.id.message_number);
        TextView timeTextView = (TextView) viewHolder.findViewById(R.id.message_time);

        MessageDao messageDao = MessageDao.getInstance();
        String type = typeEnum.getType();
        int unReadCount = messageDao.unReadMessageCountByType(type);
        // Counts above 99 show a fixed three-dot string in place of the number, so 5 shows "5" and
        // 150 shows the dots; zero hides the badge.
        if (unReadCount > 0) {
            numberTextView.setVisibility(View.VISIBLE);
            numberTextView.setText(unReadCount > 99 ? "···" : String.valueOf(unReadCount));
        } else {
            numberTextView.setVisibility(View.GONE);
        }
        MessageInfo messageInfo = messageDao.latestMessageInfoByType(type);
        // With no stored message for the type, a placeholder text is shown and the time is
        // cleared, so a reused row keeps no earlier preview.
        if (messageInfo != null) {
            textTextView.setText(messageInfo.getTitle());
            timeTextView.setText(DateUtils.formatShortTime(messageInfo.getGmtModified()));
        } else {
            textTextView.setText("暂无消息");
            timeTextView.setText("");
        }
        viewHolder.setData(typeEnum);
    }
}

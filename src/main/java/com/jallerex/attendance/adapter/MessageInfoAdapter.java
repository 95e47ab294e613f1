/*
 * Renders each message as a card with time, optional header image, title, body lines and a footer,
 * and runs the footer buttons' actions when they are tapped. initView builds the footer from a
 * status label, a row of action buttons or a fallback label. On each button it stores the URL, row
 * position, action type and option JSON as view tags. The adapter itself is the click listener for
 * every button, and onClick reads those same tags back to call the server, open a web page or
 * start an activity, so the tag keys written in initView and read in onClick must stay in step.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.jallerex.attendance.R;
import com.jallerex.attendance.activity.WebViewActivity;
import com.jallerex.attendance.api.RemoteApiClient;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.ActionOptType;
import com.jallerex.attendance.bean.MessageInfo;
import com.jallerex.attendance.cons.ActionActivityTypeEnum;
import com.jallerex.attendance.cons.ActionTypeEnum;
import com.jallerex.attendance.util.DateUtils;
import com.jallerex.attendance.util.ToastUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MessageInfoAdapter extends AbstractBaseAdapter<MessageInfo> implements
        View.OnClickListener {
    /**
     * Maps the numeric style of a message action to the background drawable used for its button.
     */
    private enum ActionStyleEnum {
        Agree(1, R.drawable.bg_message_action_agree),
        Refuse(2, R.drawable.bg_message_action_refuse),
        Next(3, R.drawable.bg_message_action_next);

        private int value;
        private int style;

        ActionStyleEnum(int value, int style) {
            this.value = value;
            this.style = style;
        }

        /**
         * Linear search over the constants; a style number with no match, such as 0 or 5, falls
         * back to Agree instead of failing.
         */
        public static ActionStyleEnum getEnum(int value) {
            for (ActionStyleEnum e : ActionStyleEnum.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            return Agree;
        }

        public int getValue() {
            return value;
        }

        public int getStyle() {
            return style;
        }
    }

    /**
     * Maps the numeric style of an action status to the text color of the status label that is
     * shown in place of buttons.
     */
    private enum ActionStatusEnum {
        NORMAL(1, Color.LTGRAY),
        SUCCESS(2, 0xff4cd964),
        WARNING(3, 0xffff9500),
        ERROR(4, 0xfff12737);

        private int value;
        private int color;

        ActionStatusEnum(int value, int color) {
            this.value = value;
            this.color = color;
        }

        /**
         * Any style number outside 1 to 4 falls back to NORMAL.
         */
        public static ActionStatusEnum getEnum(int value) {
            for (ActionStatusEnum e : ActionStatusEnum.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            return NORMAL;
        }

        public int getValue() {
            return value;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Sizes here are passed to TextView.setTextSize(float), which reads them as scaled pixels.
     */
    private static final int MESSAGE_TEXT_SIZE = 14;
    private static final int ACTION_TEXT_SIZE_SP = 16;
    private static final int ACTION_TEXT_COLOR = Color.WHITE;
    /**
     * Button paddings in pixels, read from dimension resources once in the constructor and reused
     * for every button on every bind.
     */
    private int actionHorizontalPadding;
    private int actionVerticalPadding;

    public MessageInfoAdapter(Context context, List<MessageInfo> items) {
        super(context, items, R.layout.list_item_message_info);
        actionHorizontalPadding = getDimensionPixelSize(R.dimen.message_info_action_horizontal_padding);
        actionVerticalPadding = getDimensionPixelSize(R.dimen.message_info_action_vertical_padding);
    }

    @Override
    protected int getBackgroundResource(int position) {
        return R.drawable.selector_message_info;
    }

    @Override
    protected void initView(final int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        MessageInfo messageInfo = getItem(position);
        if (messageInfo != null) {
            String messageId = messageInfo.getId();
            TextView messageTimeTextView = (TextView) viewHolder.findViewById(R.id.message_time);
            messageTimeTextView.setText(DateUtils.formatTime(messageInfo.getGmtModified()));

            // image
            ImageView messageHeaderImage = (ImageView) viewHolder.findViewById(R.id.message_header_image);
            String imageUrl = messageInfo.getImageUrl();
            // A blank or null URL hides the image with GONE, so it takes no space in the card.
            if (StringUtils.isNotBlank(imageUrl)) {
                messageHeaderImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(imageUrl).into(messageHeaderImage);
            } else {
                messageHeaderImage.setVisibility(View.GONE);
            }

            // title
            TextView titleTextView = (TextView) viewHolder.findViewById(R.id.message_title);
            titleTextView.setText(messageInfo.getTitle());

            // messages
            ViewGroup messagesViewGroup = (ViewGroup) viewHolder.findViewById(R.id.messages);
            // Rows are reused, so child views added for an earlier item are cleared first; without
            // this, lines from earlier binds would pile up in the card.
            messagesViewGroup.removeAllViews();
            List<String> messages = messageInfo.getMessages();
            // A null message list leaves the body empty; each string becomes its own TextView,
            // stacked in the container in list order.
            if (messages != null) {
                TextView messageTextView;
                for (String message : messages) {
                    messageTextView = new TextView(context);
                    messageTextView.setText(message);
                    messageTextView.setTextSize(MESSAGE_TEXT_SIZE);
                    messageTextView.setTextColor(context.getResources().getColor(
                            R.color.message_info_color));
                    messagesViewGroup.addView(messageTextView);
                }
            }

            // actions
            ViewGroup footerViewGroup = (ViewGroup) viewHolder.findViewById(R.id.footer);
            footerViewGroup.removeAllViews();
            MessageInfo.ActionStatus actionStatus = messageInfo.getActionStatus();
            List<MessageInfo.Action> messageActions = messageInfo.getActions();
            // The footer is chosen in this order: a non-null action status wins and shows only its
            // text in the status color; otherwise a non-empty action list gives one button per
            // action; otherwise a fixed placeholder label is shown.
            if (actionStatus != null) {
                TextView textView = new TextView(context);
                ActionStatusEnum actionStatusEnum = ActionStatusEnum.getEnum(actionStatus.getStyle());
                textView.setText(actionStatus.getText());
                textView.setTextColor(actionStatusEnum.getColor());
                footerViewGroup.addView(textView);
            } else if (messageActions != null && !messageActions.isEmpty()) {
                for (MessageInfo.Action messageAction : messageActions) {
                    TextView textView = new TextView(context);
                    // The background comes from the action's style number, so an unknown style
                    // still gets the Agree background.
                    textView.setBackgroundResource(ActionStyleEnum.getEnum(messageAction.getStyle()).getStyle());
                    textView.setText(messageAction.getTitle());
                    textView.setPadding(actionHorizontalPadding, actionVerticalPadding,
                            actionHorizontalPadding, actionVerticalPadding);
                    textView.setTextColor(ACTION_TEXT_COLOR);
                    textView.setTextSize(ACTION_TEXT_SIZE_SP);
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only a right margin is set, which spaces the buttons apart along the footer.
                    layoutParams.setMargins(0, 0, getDimensionPixelSize(R.dimen.message_info_action_vertical_margin), 0);
                    textView.setLayoutParams(layoutParams);
                    // All buttons share this adapter as their listener, and onClick tells them
                    // apart only through the tags set below.
                    textView.setOnClickListener(this);
                    // action url
                    String url = messageAction.getUrl();
                    // A null URL leaves the untagged slot unset, so onClick later reads null and
                    // its SERVER and WEB_VIEW cases do nothing.
                    if (url != null) {
                        StringBuffer sb = new StringBuffer(url);
                        // append the message id with '&' if the url already has a query, otherwise with '?'
                        sb.append(url.indexOf('?') != -1 ? '&' : '?').append("nid=").append(messageId);
                        textView.setTag(sb.toString());
                    }
                    // The row position lets the SERVER case replace the matching item with the
                    // server's reply.
                    textView.setTag(R.id.tag_first, position);
                    // for action type, such as server/web_view/activity ...
                    textView.setTag(R.id.tag_action_type, messageAction.getAction());
                    // if action type is 'activity', then, need to get options
                    textView.setTag(R.id.tag_opt_type_json, messageAction.getOptTypeJson());
                    footerViewGroup.addView(textView);
                }
            } else {
                TextView textView = new TextView(context);
                textView.setText("查看详情");
                footerViewGroup.addView(textView);
            }
            // set holder data
            viewHolder.setData(messageInfo);
            // set top padding for first position
            if (position == 0) {
                convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingBottom(),
                        convertView.getPaddingRight(), convertView.getPaddingBottom());
            } else {
                convertView.setPadding(convertView.getPaddingLeft(), 0,
                        convertView.getPaddingRight(), convertView.getPaddingBottom());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cast of the tag_first tag to Integer relies on initView having set the position on
        // every button it creates.
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            String url = (String) textView.getTag();
            final int position = (Integer) textView.getTag(R.id.tag_first);
            String actionType = (String) textView.getTag(R.id.tag_action_type);
            // Action types without a case here fall through and do nothing.
            switch (ActionTypeEnum.getEnum(actionType)) {
                case SERVER: {
                    if (!TextUtils.isEmpty(url)) {
                        // The reply arrives through the callback. A non-null message replaces the
                        // item at the position captured when the button was bound, a null reply
                        // changes nothing, and a failure only shows its message as a short toast.
                        RemoteApiClient.messageAction(url, new RemoteApiClient.ResponseHandler<MessageInfo>() {
                            @Override
                            public void onSuccess(MessageInfo data) {
                                if (data != null) {
                                    // update message item
                                    resetItem(position, data);
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                ToastUtils.showShortToast(message);
                            }
                        });
                    }
                    break;
                }
                case WEB_VIEW: {
                    if (!TextUtils.isEmpty(url)) {
                        // The tagged URL, which already carries the nid parameter, is passed to
                        // WebViewActivity under the "url" extra.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                    break;
                }
                case ACTIVITY: {
                    String optTypeJson = (String) textView.getTag(R.id.tag_opt_type_json);
                    // Blank option JSON means no activity is started.
                    if (!StringUtils.isBlank(optTypeJson)) {
                        ActionOptType optType;
                        try {
                            // JSON that Gson cannot parse ends the click silently, with no
                            // activity started and nothing shown to the user.
                            optType = new Gson().fromJson(optTypeJson, ActionOptType.class);
                        } catch (Exception e) {
                            return;
                        }
                        // The target activity class is chosen from the option's sub type through
                        // ActionActivityTypeEnum.
                        ActionActivityTypeEnum actionActivityTypeEnum = ActionActivityTypeEnum.getEnum(optType.getSubType());
                        Intent intent = new Intent(context, actionActivityTypeEnum.getClazz());
                        // params
                        Map<String, Object> data = optType.getData();
                        // The data map is turned back into JSON and passed as one string extra; a
                        // null map starts the activity with no extra.
                        if (data != null) {
                            intent.putExtra("activity_ext_data", new Gson().toJson(data));
                        }
                        context.startActivity(intent);
                    }
                    break;
                }
            }
        }
    }
}

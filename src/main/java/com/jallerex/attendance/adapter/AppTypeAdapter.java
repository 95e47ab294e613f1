/*
 * Shows the four AppTypeEnum entries as list rows, each with an icon and a label. The item list is
 * built once from the enum's values, so rows follow declaration order. initView fills each row
 * from the entry at its position and stores that entry in the row's ViewHolder for later lookup.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 应用类型Adapter
 */
public class AppTypeAdapter extends AbstractBaseAdapter<AppTypeAdapter.AppTypeEnum> {

    /**
     * Fixed-size list in enum declaration order (Apply, History, Contract, Statistics), shared by
     * every instance of this adapter.
     */
    private static List<AppTypeEnum> items = Arrays.asList(AppTypeEnum.values());

    public AppTypeAdapter(Context context) {
        super(context, items, R.layout.list_item_app_type);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        AppTypeEnum appType = getItem(position);

        ImageView iconImageView = (ImageView) viewHolder.findViewById(R.id.icon);
        TextView nameTextView = (TextView) viewHolder.findViewById(R.id.name);

        if (appType != null) {
            iconImageView.setImageResource(appType.getIcon());
            nameTextView.setText(appType.getName());
            // The whole enum entry is kept on the holder, so code that reads the row back gets its
            // type key and icon as well as its label.
            viewHolder.setData(appType);
        } else {
            iconImageView.setVisibility(View.INVISIBLE);
            nameTextView.setText("");
        }
    }

    /**
     * Each constant pairs a short type key with a display name and a drawable resource id.
     */
    public enum AppTypeEnum {

        Apply("apply", "我的申请", R.drawable.ic_apply),

        History("history", "我的考勤", R.drawable.ic_history),

        Contract("contract", "通讯录", R.drawable.ic_contract),

        Statistics("statistics", "考勤统计", R.drawable.ic_statistics);

        private String type;

        private String name;

        private int icon;

        AppTypeEnum(String type, String name, int icon) {
            this.type = type;
            this.name = name;
            this.icon = icon;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getIcon() {
            return icon;
        }
    }
}

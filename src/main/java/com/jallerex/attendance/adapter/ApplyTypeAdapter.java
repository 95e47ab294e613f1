/*
 * Lists the application types as rows with an icon and a name, and each type carries a relative
 * workflow page path. A static block fills one shared list and pads it with null entries until its
 * size is a multiple of three. initView draws real entries normally and draws null entries as
 * blank cells.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.ApplyType;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批Adapter
 */
public class ApplyTypeAdapter extends AbstractBaseAdapter<ApplyType> {

    /**
     * Shared across instances. After the static block runs it holds seven ApplyType entries plus
     * two padding nulls, nine in total.
     */
    private static List<ApplyType> items = new ArrayList<>();

    static {
        items.add(new ApplyType("请假", "/app/workflow/leave.htm", R.drawable.ic_apply_leave));
        items.add(new ApplyType("出差", "/app/workflow/trip.htm", R.drawable.ic_apply_travel));
        items.add(new ApplyType("加班", "/app/workflow/overtime.htm", R.drawable.ic_apply_overtime));
        items.add(new ApplyType("调班", "/app/workflow/switchShift.htm", R.drawable.ic_apply_switch_shift));
        items.add(new ApplyType("消迟到", "/app/workflow/lateEarly.htm", R.drawable.ic_apply_late_early));
        items.add(new ApplyType("漏打卡", "/app/workflow/nosign.htm", R.drawable.ic_apply_forget));
        items.add(new ApplyType("外出", "/app/workflow/goout.htm", R.drawable.ic_apply_goout));

        // 补空位，使条目数为3的倍数
        switch (items.size() % 3) {
            case 1:
                items.add(null);
                items.add(null);
                break;
            case 2:
                items.add(null);
                break;
            default:
                break;
        }
    }

    public ApplyTypeAdapter(Context context) {
        super(context, items, R.layout.list_item_apply_type);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        ApplyType applyType = getItem(position);

        ImageView iconImageView = (ImageView) viewHolder.findViewById(R.id.icon);
        TextView nameTextView = (TextView) viewHolder.findViewById(R.id.name);

        if (applyType != null) {
            iconImageView.setImageResource(applyType.getIcon());
            nameTextView.setText(applyType.getName());
            // Only real entries are stored on the holder, so padding cells carry no data.
            viewHolder.setData(applyType);
        } else {
            // INVISIBLE keeps the icon's space in the layout, so a padding cell stays the same
            // size as its neighbours but shows nothing.
            iconImageView.setVisibility(View.INVISIBLE);
            nameTextView.setText("");
        }
    }
}

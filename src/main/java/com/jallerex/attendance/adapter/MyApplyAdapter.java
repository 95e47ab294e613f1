/*
 * Shows the user's own applications, each with info, summary, time and an icon picked from its
 * type string. ApplyTypeEnum turns the type into a drawable. The row's holder data is the
 * application's URL, not the ApplyInfo itself, so code that reads the holder gets only that URL.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.ApplyInfo;

import java.util.List;

public class MyApplyAdapter extends AbstractBaseAdapter<ApplyInfo> {

    /**
     * Maps each application type string carried by an ApplyInfo to its list icon, with Default as
     * the catch-all.
     */
    enum ApplyTypeEnum {
        Trip("trip", R.drawable.ic_apply_travel),
        Overtime("overtime", R.drawable.ic_apply_overtime),
        NoSign("no_sign", R.drawable.ic_apply_forget),
        LateEarly("late_early", R.drawable.ic_apply_late_early),
        Leave("leave", R.drawable.ic_apply_leave),
        Unbind("unbind", R.drawable.ic_unbind),
        Goout("goout", R.drawable.ic_apply_goout),
        ClearLeave("clear_leave", R.drawable.ic_clear_leave),
        Reimbursed("reimbursed", R.drawable.ic_reimbursed),
        Receive("receive", R.drawable.ic_receive),
        SwitchShift("switch_shift",R.drawable.ic_apply_switch_shift),
        JoinCompany("join_company",R.drawable.ic_join_company),
        AddDevice("add_device",R.drawable.ic_apply_device),
        Default("default", R.drawable.ic_default);

        private String value;
        private int icon;

        ApplyTypeEnum(String value, int icon) {
            this.value = value;
            this.icon = icon;
        }

        public String getValue() {
            return value;
        }

        public int getIcon() {
            return icon;
        }

        /**
         * The comparison calls equals on the constant's value and is case sensitive, so a null or
         * unknown type, or "Leave" in place of "leave", returns Default and its icon.
         */
        public static ApplyTypeEnum getEnum(String value) {
            for (ApplyTypeEnum e : ApplyTypeEnum.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
            return Default;
        }
    }

    public MyApplyAdapter(Context context, List<ApplyInfo> items) {
        super(context, items, R.layout.list_item_my_apply);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent,
                            ViewHolder viewHolder) {
        TextView infoTextView = (TextView) viewHolder.findViewById(R.id.info);
        TextView summaryTextView = (TextView) viewHolder.findViewById(R.id.summary);
        TextView timeTextView = (TextView) viewHolder.findViewById(R.id.time);

        ApplyInfo info = getItem(position);
        infoTextView.setText(info.getInfo());
        summaryTextView.setText(info.getSummary());
        timeTextView.setText(info.getTime());

        ImageView imageView = (ImageView) viewHolder.findViewById(R.id.type);
        ApplyTypeEnum applyTypeEnum = ApplyTypeEnum.getEnum(info.getType());
        if (applyTypeEnum != null) {
            imageView.setImageResource(applyTypeEnum.getIcon());
        }
        viewHolder.setData(info.getUrl());
    }
}

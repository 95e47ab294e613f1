/*
 * Shows approvals as rows with info, summary, time and a round avatar. ImageUtils loads the avatar
 * from the profile image, with the employee id, name and small size passed along. The holder keeps
 * only the approval's URL.
 */
package com.jallerex.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerex.attendance.R;
import com.jallerex.attendance.base.AbstractBaseAdapter;
import com.jallerex.attendance.bean.ApprovalInfo;
import com.jallerex.attendance.cons.ImageSizeType;
import com.jallerex.attendance.util.ImageUtils;
import com.jallerex.attendance.widget.CircleImageView;

import java.util.List;

public class MyApprovalAdapter extends AbstractBaseAdapter<ApprovalInfo> {

    public MyApprovalAdapter(Context context, List<ApprovalInfo> items) {
        super(context, items, R.layout.list_item_my_approval);
    }

    @Override
    protected void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        TextView infoTextView = (TextView) viewHolder.findViewById(R.id.info);
        TextView summaryTextView = (TextView) viewHolder.findViewById(R.id.summary);
        TextView timeTextView = (TextView) viewHolder.findViewById(R.id.time);

        ApprovalInfo info = getItem(position);
        infoTextView.setText(info.getInfo());
        summaryTextView.setText(info.getSummary());
        timeTextView.setText(info.getTime());

        CircleImageView profileImage = (CircleImageView) viewHolder.findViewById(R.id.profile_image);
        // The eid is unboxed with intValue, so every ApprovalInfo bound here needs a non-null eid.
        ImageUtils.loadImage(context, profileImage, info.getProfile(),
                info.getEid().intValue(), info.getName(), ImageSizeType.Small);

        viewHolder.setData(info.getUrl());
    }
}

/*
 * Attaches a "no data" placeholder to a list view, setting its image and text from the
 * placeholder's no_data_text and no_data_image children.
 */
package com.jallerex.attendance.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerex.attendance.R;

import org.apache.commons.lang3.StringUtils;

public class ListViewUtils {
    public static void setEmptyView(ListView listView, View noDataContainerView, String text,int drawableId) {

        // Does nothing if either view is null.
        if (noDataContainerView != null && listView!=null) {
            TextView noDataTextView = (TextView) noDataContainerView.findViewById(R.id.no_data_text);
            ImageView imageView=(ImageView)noDataContainerView.findViewById(R.id.no_data_image);
            // From here on the list shows the placeholder automatically whenever its adapter is
            // empty.
            listView.setEmptyView(noDataContainerView);
            // A drawableId of 0 or less hides the image entirely instead of showing a blank space.
            if(drawableId>0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(drawableId);
            }else{
                imageView.setVisibility(View.GONE);
            }
            // A null or whitespace-only text falls back to the default "暂无记录".
            noDataTextView.setText(StringUtils.isBlank(text) ? "暂无记录" : text);
        }
    }
}

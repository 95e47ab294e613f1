/*
 * Fills a circular avatar view for an employee. A non-blank image URL is loaded with Picasso. A
 * blank URL instead gets a round text drawable built from the name's last two characters, colored
 * by employee id.
 */
package com.jallerex.attendance.util;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.jallerex.attendance.bean.Employee;
import com.jallerex.attendance.cons.ImageSizeType;
import com.jallerex.attendance.widget.CircleImageView;
import com.jallerex.attendance.widget.TextDrawable;

import org.apache.commons.lang3.StringUtils;

public class ImageUtils {

    public static void loadImage(Context context, CircleImageView profileImageView, Employee employee, ImageSizeType imageSizeType) {
        // A null employee leaves the view unchanged.
        if (employee != null) {
            loadImage(context, profileImageView, employee.getProfile(), employee.getEid(), employee.getName(), imageSizeType);
        }
    }

    public static void loadImage(Context context, CircleImageView imageView, String imageUrl, int eId, String name, ImageSizeType imageSizeType) {


        // Each branch can do nothing: a blank URL with no size type, or a URL with a null context,
        // leaves the view as it was.
        if (StringUtils.isBlank(imageUrl)) {
            if (imageSizeType != null) {
                imageView.setTextImageDrawable(getEmployeeHeadDrawable(context, eId, name, imageSizeType));
            }
        } else {
            if (context != null) {
                Picasso.with(context).load(imageUrl).into(imageView);
            }
        }
    }

    private static TextDrawable getEmployeeHeadDrawable(Context context, int eid, String name, ImageSizeType imageSizeType) {
        // A name "张三丰" is shortened to "三丰", while names of one or two characters are kept whole.
        if (name.length() > 2) {
            name = name.substring(name.length() - 2);
        }
        // The font size comes from the size type's dimension resource. The color comes from
        // ColorGenerator.ProfileImage keyed by eid, so each id is mapped through that generator.
        return TextDrawable.builder().beginConfig().fontSize(context.getResources().getDimensionPixelSize(imageSizeType.getSize())).endConfig()
                .buildRound(name, ColorGenerator.ProfileImage.getColor(eid));
    }
}

/*
 * Ties each size level to a dimension resource id. getSize returns that id, not a pixel value, so
 * it must be resolved through resources.
 */
package com.jallerex.attendance.cons;

import com.jallerex.attendance.R;

/**
 * 头像字体尺寸
 */
public enum ImageSizeType {
    Small(R.dimen.small_profile_text_size),
    Normal(R.dimen.normal_profile_text_size),
    Large(R.dimen.large_profile_text_size);

    private int size;

    ImageSizeType(int size) {this.size = size;}

    public int getSize() {return size;}
}

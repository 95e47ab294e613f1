package com.jallerex.attendance.util;

/**
 * Fixed colour palettes picked from by key, so the same key always gets the same colour.
 */
public enum ColorGenerator {

    /**
     * Backgrounds of the text avatars. All are dark enough for the white initials drawn on them.
     */
    ProfileImage(0xffe53935, 0xffd81b60, 0xff8e24aa, 0xff5e35b1, 0xff3949ab, 0xff1e88e5,
            0xff00897b, 0xff43a047, 0xfff4511e, 0xff6d4c41, 0xff546e7a);

    private int[] colors;

    ColorGenerator(int... colors) {
        this.colors = colors;
    }

    /**
     * Keys are spread over the palette by their remainder, negative keys included.
     */
    public int getColor(int key) {
        return colors[Math.abs(key % colors.length)];
    }
}

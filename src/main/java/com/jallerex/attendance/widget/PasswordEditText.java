/*
 * A password field with a show/hide icon in the right compound drawable slot. A touch-down on the
 * icon area while the field is focused flips isShow. handleBtn then swaps the icon and the input
 * type between visible and masked password, keeping the cursor in place. Each constructor loads
 * both drawables before init, because init reads their size.
 */
package com.jallerex.attendance.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jallerex.attendance.R;

public class PasswordEditText extends EditText {
    private boolean isShow = false;
    private Drawable hideDrawable;
    private Drawable showDrawable;
    /**
     * Icon size and right padding are captured once in init and used for the hit area; later
     * padding changes are not picked up.
     */
    private int intrinsicWidth, intrinsicHeight, paddingRight;

    public PasswordEditText(Context context) {
        super(context);
        hideDrawable = getResources().getDrawable(R.drawable.ic_hide);
        showDrawable = getResources().getDrawable(R.drawable.ic_show);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideDrawable = getResources().getDrawable(R.drawable.ic_hide);
        showDrawable = getResources().getDrawable(R.drawable.ic_show);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hideDrawable = getResources().getDrawable(R.drawable.ic_hide);
        showDrawable = getResources().getDrawable(R.drawable.ic_show);
        init();
    }


    private void init() {
        intrinsicWidth = hideDrawable.getIntrinsicWidth();
        intrinsicHeight = hideDrawable.getIntrinsicHeight();
        paddingRight = getPaddingRight();
        // Compound drawables need explicit bounds to be drawn with setCompoundDrawables.
        hideDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        showDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        // Puts the cursor at the end of any initial text.
        setSelection(getText().length());
        handleBtn();
        setOnTouchListener(new OnTouchListener() {
            private Rect rect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isFocused()) {// 获取焦点时
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        getGlobalVisibleRect(rect);// 有效点击区域
                        // The hit zone is a strip as wide as the icon, just inside the right
                        // padding. For example, right 500, padding 20 and width 40 give x from 440
                        // to 480.
                        rect.right = rect.right - paddingRight;
                        rect.left = rect.right - intrinsicWidth;
                        if (rect.contains(x, y)) {// 点击
                            isShow = !isShow;
                            handleBtn();
                        }
                    }
                }
                // Always passes the event on to the field's own touch handling, so focus and
                // cursor placement still work after a toggle.
                return PasswordEditText.super.onTouchEvent(event);
            }
        });
    }


    public void handleBtn() {
        if (isShow) {
            // Keeps the left, top and bottom drawables and replaces only the right one.
            setCompoundDrawables(getCompoundDrawables()[0],//left
                    getCompoundDrawables()[1],//top
                    showDrawable,//right
                    getCompoundDrawables()[3]);//bottom
        } else {
            setCompoundDrawables(getCompoundDrawables()[0], //left
                    getCompoundDrawables()[1],//top
                    hideDrawable,//right
                    getCompoundDrawables()[3]);//bottom
        }
        // Changing the input type can move the cursor, so the end position is saved here and
        // restored afterwards.
        int pos = getSelectionEnd();
        setInputType(isShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setSelection(pos);
    }
}

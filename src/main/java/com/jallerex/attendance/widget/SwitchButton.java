package com.jallerex.attendance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb: green with the thumb on the right
 * when checked, grey with the thumb on the left when not, and faded while disabled.
 * <p>
 * Unlike a stock CompoundButton, a click runs the OnClickListener before the state changes, so
 * isChecked() inside onClick still returns the state shown when the user tapped. The toggle, and
 * with it the OnCheckedChangeListener, follows after the click listener returns.
 */
public class SwitchButton extends CompoundButton {

    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;
    private static final int THUMB_INSET_DP = 2;

    private static final int TRACK_ON_COLOR = 0xff4cd964;
    private static final int TRACK_OFF_COLOR = 0xffcccccc;
    private static final int THUMB_COLOR = 0xffffffff;
    /**
     * Alpha of the whole switch while disabled.
     */
    private static final int DISABLED_ALPHA = 0x66;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF trackRect = new RectF();

    private final float density;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Without a button style a CompoundButton is not clickable, and a tap would do nothing.
        setClickable(true);
    }

    /**
     * Toggles after the OnClickListener has run: target is taken before the listener, so a
     * listener that sets the state itself to the same value changes nothing further.
     */
    @Override
    public boolean performClick() {
        boolean target = !isChecked();
        playSoundEffect(SoundEffectConstants.CLICK);
        boolean handled = callOnClick();
        setChecked(target);
        return handled;
    }

    /**
     * Checked, enabled and pressed changes all pass through here, and each needs a redraw.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean checked = isChecked();
        int alpha = isEnabled() ? 0xff : DISABLED_ALPHA;

        trackRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        float radius = trackRect.height() / 2;

        paint.setColor(checked ? TRACK_ON_COLOR : TRACK_OFF_COLOR);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        float thumbCenterX = checked ? trackRect.right - radius : trackRect.left + radius;
        paint.setColor(THUMB_COLOR);
        paint.setAlpha(alpha);
        canvas.drawCircle(thumbCenterX, trackRect.centerY(), radius - THUMB_INSET_DP * density, paint);
    }
}

package com.jallerex.attendance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar. The image is drawn as ImageView draws it and everything outside the largest
 * circle that fits the content area is cut away. Instead of an image it can show a TextDrawable
 * placeholder, until a new image is set.
 */
public class CircleImageView extends ImageView {

    private Path outsidePath;

    private Paint clearPaint;

    private TextDrawable textDrawable;

    private boolean isTextDrawable;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outsidePath = new Path();
        // Inverse fill: drawing the circle covers everything but the circle.
        outsidePath.setFillType(Path.FillType.INVERSE_WINDING);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Shows the text placeholder in place of the image.
     */
    public void setTextImageDrawable(TextDrawable textDrawable) {
        this.textDrawable = textDrawable;
        this.isTextDrawable = true;
        invalidate();
    }

    /**
     * False shows the image again instead of the text placeholder. Returns this view for chaining.
     */
    public CircleImageView setIsTextDrawable(boolean isTextDrawable) {
        this.isTextDrawable = isTextDrawable;
        return this;
    }

    /**
     * A new image replaces the text placeholder. Picasso sets its placeholder and result here, and
     * ImageView.setImageBitmap passes through here as well.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        isTextDrawable = false;
        super.setImageDrawable(drawable);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();

        if (isTextDrawable && textDrawable != null) {
            // TextDrawable is round itself and centres its circle in these bounds.
            textDrawable.setBounds(left, top, right, bottom);
            textDrawable.draw(canvas);
            return;
        }

        outsidePath.reset();
        outsidePath.addCircle((left + right) / 2f, (top + bottom) / 2f,
                Math.min(right - left, bottom - top) / 2f, Path.Direction.CW);
        // Drawn into a layer of its own, so clearing the corners leaves what lies beneath the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(outsidePath, clearPaint);
        canvas.restoreToCount(saveCount);
    }
}

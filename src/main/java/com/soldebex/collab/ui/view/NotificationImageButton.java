/*
 * Image button that can draw a filled red dot over its image, placed toward the top-right of the
 * padded content area. onSizeChanged recomputes the dot's centre and radius, onDraw paints the dot
 * only while the visibility flag is set, and both setters repaint the view.
 */
package com.soldebex.collab.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class NotificationImageButton extends AppCompatImageButton {
    private Paint paint;
    /**
     * The dot stays hidden until setNotificationVisibility(true) is called.
     */
    private boolean visible = false;

    private float centerX;
    private float centerY;
    private float radius;

    public NotificationImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot is drawn after the image so it appears on top.
        super.onDraw(canvas);
        if (visible) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float paddingX = getPaddingLeft() + getPaddingRight();
        float paddingY = getPaddingTop() + getPaddingBottom();
        float contentWidth = w - paddingX;
        float contentHeight = h - paddingY;

        // Example: for a 100x100 button with no padding, the centre lands at (70, 30) and the
        // radius at 20, so the dot fills the upper-right area.
        centerX = getPaddingLeft() + 0.7f * contentWidth;
        centerY = getPaddingTop() + 0.3f * contentHeight;
        // The radius is a fifth of the shorter content side, which keeps the dot inside non-square
        // buttons.
        radius = Math.min(contentWidth, contentHeight) / 5.0f;
    }

    public void setNotificationColor(int color) {
        paint.setColor(color);
        invalidate();
        requestLayout();
    }

    public void setNotificationVisibility(boolean visible) {
        this.visible = visible;
        invalidate();
        requestLayout();
    }
}

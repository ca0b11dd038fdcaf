/*
 * Draws a faint full rim and a bar arc inside the padded square that onSizeChanged sizes. In
 * progress mode the bar runs clockwise from the top by progress degrees. While spinning, progress
 * is reused as the start angle: each frame advances it 5 degrees and posts the next frame 16 ms
 * later, so the loop ends on its own once the flag is cleared. The two fields are volatile so that
 * writes from other threads are seen when drawing.
 */
package com.sollario.zonemingle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress view: an arc of progress/360 of the circle, or a short arc that spins. All
 * setters may be called from any thread.
 */
public class ProgressWheel extends View {
    private static final int BAR_COLOR = 0xFF2196F3;
    private static final int RIM_COLOR = 0x332196F3;
    private static final int BAR_LENGTH = 60;
    private static final int SPIN_SPEED = 5;
    private static final int FRAME_DELAY = 16;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private final float barWidth;

    private volatile int progress = 0;
    private volatile boolean spinning = false;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = 4 * getResources().getDisplayMetrics().density;
        barPaint.setColor(BAR_COLOR);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(RIM_COLOR);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // Subtracting the stroke width keeps the stroke, which straddles the path, inside the
        // view: a width of 100 px with an 8 px stroke gives a radius of 46.
        float radius = (Math.min(width, height) - barWidth) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        if (spinning) {
            // The -90 turns Canvas angle 0, at 3 o'clock, to 12 o'clock.
            canvas.drawArc(circleBounds, progress - 90, BAR_LENGTH, false, barPaint);
            progress = (progress + SPIN_SPEED) % 360;
            postInvalidateDelayed(FRAME_DELAY);
        } else {
            canvas.drawArc(circleBounds, -90, Math.min(progress, 360), false, barPaint);
        }
    }

    public void startSpinning() {
        spinning = true;
        postInvalidate();
    }

    public void stopSpinning() {
        spinning = false;
        // Resetting progress makes a following progress mode start from an empty bar rather than
        // from the last spin angle.
        progress = 0;
        postInvalidate();
    }

    /**
     * Stops any spinning and shows progress out of 360 (360 and more is the full circle).
     */
    public void setProgress(int progress) {
        spinning = false;
        this.progress = progress;
        postInvalidate();
    }
}

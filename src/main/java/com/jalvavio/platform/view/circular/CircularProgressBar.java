/*
 * A View that paints a progress ring. setPercentValue either sets the fraction at once or runs a
 * 300 ms ValueAnimator from the fraction currently shown. Each animation frame stores the value
 * and redraws, and onDraw paints the grey track and then the arc from the stored fraction.
 */
package com.jalvavio.platform.view.circular;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with a red arc for a fraction from 0 to 1, drawn clockwise from the top on a grey track.
 */
public class CircularProgressBar extends View {
    private static final int COLOR_TRACK = 0xFFE0E0E0;
    private static final int COLOR_PROGRESS = 0xFFE53935;

    private float percent = 0f;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the fraction value (0..1); animate slides the arc there instead of jumping.
     */
    public void setPercentValue(float value, boolean animate) {
        // Values are clamped, so 1.3 is shown as a full ring and -0.2 as an empty one.
        value = Math.max(0f, Math.min(1f, value));
        if (animator != null) {
            // A running animation is cancelled first so it cannot overwrite the new value.
            animator.cancel();
        }
        if (!animate) {
            percent = value;
            invalidate();
            return;
        }
        // The animation starts from whatever is drawn now, even halfway through an earlier
        // animation, so the arc never jumps back.
        animator = ValueAnimator.ofFloat(percent, value);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width so the 8dp stroke stays inside the view and
        // its padding.
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setColor(COLOR_TRACK);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(COLOR_PROGRESS);
        // -90 degrees is 12 o'clock. A fraction of 0.25 sweeps 90 degrees clockwise, to 3 o'clock.
        canvas.drawArc(oval, -90, 360 * percent, false, paint);
    }
}

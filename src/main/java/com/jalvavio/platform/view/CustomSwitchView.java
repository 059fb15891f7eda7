package com.jalvavio.platform.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track (green on, grey off) with a white knob. A tap flips it and tells
 * the listener which way it went; setOpened and toggleSwitch set it from code without telling.
 */
public class CustomSwitchView extends View {
    private static final int COLOR_ON = 0xFF43A047;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private OnStateChangedListener listener;
    private boolean opened = false;
    // Knob position, 0 at the left (off) to 1 at the right (on).
    private float knob = 0f;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CustomSwitchView(Context context) {
        super(context);
        setClickable(true);
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Sets the state at once, without calling the listener.
     */
    public void setOpened(boolean opened) {
        if (animator != null) {
            animator.cancel();
        }
        this.opened = opened;
        knob = opened ? 1f : 0f;
        invalidate();
    }

    /**
     * Slides the knob to the given state, without calling the listener.
     */
    public void toggleSwitch(boolean open) {
        opened = open;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(knob, open ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                knob = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean performClick() {
        toggleSwitch(!opened);
        if (listener != null) {
            if (opened) {
                listener.toggleToOn(this);
            } else {
                listener.toggleToOff(this);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        paint.setColor(knob > 0.5f ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = r + knob * (w - 2 * r);
        canvas.drawCircle(cx, r, r - 3, paint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}

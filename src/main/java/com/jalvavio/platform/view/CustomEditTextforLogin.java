package com.jalvavio.platform.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Clearable EditText of the login and sign-up forms. Given the form's ScrollView, it scrolls the
 * form to its end when it gains focus, so the fields below stay above the keyboard.
 */
public class CustomEditTextforLogin extends CustomEditText {
    private ScrollView scrollView;

    public CustomEditTextforLogin(Context context) {
        super(context);
    }

    public CustomEditTextforLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && scrollView != null) {
            // Delayed so the keyboard has resized the window first.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // scrollTo, unlike fullScroll, leaves the focus on this field.
                    scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
                }
            }, 100);
        }
    }
}

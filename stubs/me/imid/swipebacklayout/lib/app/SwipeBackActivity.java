// Plain stand-in for SwipeBackLayout's me.imid.swipebacklayout.lib.app.SwipeBackActivity (not
// served by any registry): a FragmentActivity that keeps the swipe-back switch; the edge swipe
// that closes the screen is not rebuilt.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {

    private boolean swipeBackEnable = true;

    /** Whether a swipe from the left edge may close this screen. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }
}

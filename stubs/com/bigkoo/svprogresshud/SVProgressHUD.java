// Stand-in for com.bigkoo.svprogresshud.SVProgressHUD (not served by any registry): a box laid over
// the activity's content with a spinner and the status text. show()/showWithStatus stay until
// dismiss() and block touches behind them; the success, error and info forms show a mark and the
// text and dismiss themselves after a second.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

    private static final long DISMISS_DELAY = 1000;

    private final Context context;
    private final FrameLayout overlay;
    private final ProgressBar progressBar;
    private final TextView statusView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SVProgressHUD(Context context) {
        this.context = context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(0xDD333333);
        progressBar = new ProgressBar(context);
        box.addView(progressBar);
        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setTextSize(15);
        statusView.setGravity(Gravity.CENTER);
        box.addView(statusView);

        overlay = new FrameLayout(context);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The spinner alone, until dismiss(). */
    public void show() {
        showWithStatus(null);
    }

    /** The spinner and the status, until dismiss(). */
    public void showWithStatus(String status) {
        handler.removeCallbacks(dismissRunnable);
        progressBar.setVisibility(View.VISIBLE);
        // Dims the screen and takes the touches while the work runs.
        overlay.setBackgroundColor(0x66000000);
        overlay.setClickable(true);
        setStatus(status);
        attach();
    }

    public void showSuccessWithStatus(String status) {
        // A character before the text marks the result here, whereas the library shows an image
        // for success, error and info.
        showResult("✔ " + status);
    }

    public void showErrorWithStatus(String status) {
        showResult("✘ " + status);
    }

    public void showInfoWithStatus(String status) {
        showResult("ⓘ " + status);
    }

    public boolean isShowing() {
        return overlay.getParent() != null;
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        // The box is removed at once here, whereas the library first plays a fade-out animation
        // and removes the box when it ends.
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private void showResult(String text) {
        handler.removeCallbacks(dismissRunnable);
        progressBar.setVisibility(View.GONE);
        overlay.setBackgroundColor(Color.TRANSPARENT);
        overlay.setClickable(false);
        setStatus(text);
        attach();
        handler.postDelayed(dismissRunnable, DISMISS_DELAY);
    }

    private void setStatus(String status) {
        statusView.setText(status);
        statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
    }

    private void attach() {
        if (overlay.getParent() == null) {
            ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            overlay.bringToFront();
        }
    }
}

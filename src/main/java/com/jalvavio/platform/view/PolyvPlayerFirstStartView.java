package com.jalvavio.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvavio.platform.R;

/**
 * Start cover for a video that is not played at once: it lies over the player's layout until its
 * button is tapped, which calls Callback.onClickStart.
 */
public class PolyvPlayerFirstStartView extends RelativeLayout {
    private Callback callback;
    // Where and for which video it was last shown, so refresh can show it again.
    private RelativeLayout anchor;
    private String vid;

    public PolyvPlayerFirstStartView(Context context) {
        this(context, null);
    }

    public PolyvPlayerFirstStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        // Taps on the cover stay here instead of reaching the player's gestures below.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.polyv_player_first_start_view, this, true);
        findViewById(R.id.polyv_first_start_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickStart();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Covers the given player layout for the video vid.
     */
    public void show(RelativeLayout parent, String vid) {
        this.anchor = parent;
        this.vid = vid;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        parent.addView(this, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Shows the cover again where it was last shown, laid out for the player's new size.
     */
    public void refresh() {
        if (anchor != null) {
            show(anchor, vid);
        }
    }

    public interface Callback {
        void onClickStart();
    }
}

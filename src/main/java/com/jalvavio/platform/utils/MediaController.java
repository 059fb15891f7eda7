package com.jalvavio.platform.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.jalvavio.platform.R;

/**
 * The control bar of the course videos, laid over the bottom of the player: play / pause, the
 * play position on a seek bar, the picture layout and full screen. A tap on the video shows or
 * hides it; it hides itself after a few seconds.
 * For a course whose viewing is counted (setParam with an attachment), the seek bar does not go
 * past the furthest point watched.
 */
public class MediaController extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private static final int SHOW_TIME = 3000; // ms the bar stays up
    private static final int STEP = 15000; // ms a rewind / fast forward moves

    private IjkVideoView videoView;
    private final Button play;
    private final Button board;
    private final TextView current;
    private final TextView total;
    private final SeekBar seekBar;
    private boolean dragging;
    private int videoLayout = IjkVideoView.VIDEO_LAYOUT_SCALE;
    private boolean counted;
    private int furthest; // ms, the furthest point watched of a counted video

    private OnBoardChangeListener onBoardChangeListener;
    private OnVideoChangeListener onVideoChangeListener;
    private OnResetViewListener onResetViewListener;
    private OnUpdateStartNow onUpdateStartNow;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                setProgress();
            }
            if (getVisibility() == VISIBLE) {
                postDelayed(this, 1000);
            }
        }
    };

    /**
     * @param useFastForward whether the bar has rewind and fast forward buttons
     */
    public MediaController(Context context, boolean useFastForward) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.utils_media_controller, this, true);
        play = (Button) findViewById(R.id.media_controller_play);
        board = (Button) findViewById(R.id.media_controller_board);
        current = (TextView) findViewById(R.id.media_controller_current);
        total = (TextView) findViewById(R.id.media_controller_total);
        seekBar = (SeekBar) findViewById(R.id.media_controller_seek);
        View rewind = findViewById(R.id.media_controller_rewind);
        View forward = findViewById(R.id.media_controller_forward);
        if (useFastForward) {
            rewind.setVisibility(VISIBLE);
            forward.setVisibility(VISIBLE);
        }
        play.setOnClickListener(this);
        board.setOnClickListener(this);
        rewind.setOnClickListener(this);
        forward.setOnClickListener(this);
        findViewById(R.id.media_controller_layout).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        setVisibility(GONE);
    }

    public void setIjkVideoView(IjkVideoView videoView) {
        this.videoView = videoView;
    }

    /** Lays the bar over the bottom of the player view. */
    public void setAnchorView(View anchor) {
        ((ViewGroup) anchor).addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The video now playing and how far it has been watched (ms). With an attachment id its
     * viewing is counted, and seeking stops at the furthest point watched.
     */
    public void setParam(int longestViewTimes, String id, String courseCardId, int classType, String attachmentId) {
        counted = attachmentId != null;
        furthest = longestViewTimes;
        if (onResetViewListener != null) {
            onResetViewListener.onReset();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
        boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        board.setText(portrait ? "全屏" : "竖屏");
        setProgress();
        removeCallbacks(progressRunnable);
        post(progressRunnable);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_TIME);
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        removeCallbacks(progressRunnable);
        setVisibility(GONE);
    }

    public void toggleVisiblity() {
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    /** Shows the video as played to the end. */
    public void setProgressMax() {
        int duration = videoView.getDuration();
        furthest = Math.max(furthest, duration);
        seekBar.setProgress(seekBar.getMax());
        current.setText(Utils.getTimeBySeconds(duration / 1000));
        total.setText(Utils.getTimeBySeconds(duration / 1000));
        play.setText("播放");
    }

    private void setProgress() {
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        furthest = Math.max(furthest, position);
        if (duration > 0) {
            seekBar.setProgress((int) ((long) position * seekBar.getMax() / duration));
        }
        current.setText(Utils.getTimeBySeconds(position / 1000));
        total.setText(Utils.getTimeBySeconds(duration / 1000));
        play.setText(videoView.isPlaying() ? "暂停" : "播放");
    }

    /** Moves playback, for a counted video not past the furthest point watched. */
    private void seekTo(int position) {
        furthest = Math.max(furthest, videoView.getCurrentPosition());
        if (counted && position > furthest) {
            position = furthest;
            Toast.makeText(getContext(), "未观看的部分不能快进", Toast.LENGTH_SHORT).show();
        }
        videoView.seekTo(Math.max(position, 0));
        if (onResetViewListener != null) {
            onResetViewListener.onReset();
        }
        setProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.media_controller_play:
                boolean startNow = !videoView.isPlaying();
                if (startNow) {
                    videoView.start();
                } else {
                    videoView.pause();
                }
                if (onUpdateStartNow != null) {
                    onUpdateStartNow.onUpdate(startNow);
                }
                break;
            case R.id.media_controller_rewind:
                seekTo(videoView.getCurrentPosition() - STEP);
                break;
            case R.id.media_controller_forward:
                seekTo(videoView.getCurrentPosition() + STEP);
                break;
            case R.id.media_controller_layout:
                // ORIGIN, SCALE, STRETCH, ZOOM in turn.
                videoLayout = (videoLayout + 1) % 4;
                if (onVideoChangeListener != null) {
                    onVideoChangeListener.onVideoChange(videoLayout);
                }
                break;
            case R.id.media_controller_board:
                // Tells the screen which way it stands now; it turns to the other.
                if (onBoardChangeListener != null) {
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        onBoardChangeListener.onPortrait();
                    } else {
                        onBoardChangeListener.onLandscape();
                    }
                }
                break;
        }
        show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            current.setText(Utils.getTimeBySeconds(
                    (int) ((long) videoView.getDuration() * progress / seekBar.getMax() / 1000)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        dragging = true;
        removeCallbacks(hideRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dragging = false;
        seekTo((int) ((long) videoView.getDuration() * seekBar.getProgress() / seekBar.getMax()));
        show();
    }

    public void setOnBoardChangeListener(OnBoardChangeListener listener) {
        onBoardChangeListener = listener;
    }

    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
        onVideoChangeListener = listener;
    }

    public void setOnResetViewListener(OnResetViewListener listener) {
        onResetViewListener = listener;
    }

    public void setOnUpdateStartNow(OnUpdateStartNow listener) {
        onUpdateStartNow = listener;
    }

    /** The full screen button: the screen stands in portrait / landscape now. */
    public interface OnBoardChangeListener {
        void onPortrait();

        void onLandscape();
    }

    /** The picture layout chosen (one of IjkVideoView.VIDEO_LAYOUT_*). */
    public interface OnVideoChangeListener {
        void onVideoChange(int layout);
    }

    /** The position or the video changed: views tied to the old one (subtitles) are reset. */
    public interface OnResetViewListener {
        void onReset();
    }

    /** Play / pause in the bar: whether the video should now play at once. */
    public interface OnUpdateStartNow {
        void onUpdate(boolean startNow);
    }
}

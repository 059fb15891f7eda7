// Plain stand-in for the Polyv player SDK's com.easefun.polyvsdk.ijk.IjkVideoView (not served by
// any registry): no decoding and no picture (the view stays black). It keeps the player's state:
// setVid/setVideoPath take a source and, on the next main-loop turn, mark it prepared (hiding the
// buffering indicator) and call the prepared listener; start/pause/seekTo move a play position
// that runs with the clock while playing. Every source counts as VIDEO_DURATION long. A tap calls
// the Click callback; brightness and volume go to the window and the music stream. Subtitles of a
// vid are fetched from the app's server (its server_url setting stands in for the Polyv cloud) as
// <server_url>/files/<vid>.srt, and while playing the line at the play position goes to the SRT
// listener. Teaser, ads, questions, swipe gestures and play errors do not exist here, so their
// listeners are never called.
package com.easefun.polyvsdk.ijk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.srt.PolyvSRTItemVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    /** The length the stand-in gives every video, in ms. */
    public static final int VIDEO_DURATION = 10 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
    };
    private String source;
    private boolean localPlay;
    private boolean prepared;
    private boolean targetPlaying;
    private boolean playing;
    private int position;
    private long playingSince;
    private int brightness;
    private View bufferingIndicator;
    private boolean needGestureDetector;
    private OnPreparedListener onPreparedListener;
    private OnPlayPauseListener onPlayPauseListener;
    private Click click;
    private boolean openSRT;
    private OnVideoSRTListener onVideoSRTListener;
    // The subtitle lines of the source: from and to (ms) with the text, and the line last reported.
    private final List<Object[]> srt = new ArrayList<>();
    private String srtShown;
    private final Runnable srtTick = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            int at = getCurrentPosition();
            String line = null;
            for (Object[] item : srt) {
                if (at >= (Integer) item[0] && at < (Integer) item[1]) {
                    line = (String) item[2];
                }
            }
            if (openSRT && onVideoSRTListener != null && (line == null ? srtShown != null : !line.equals(srtShown))) {
                onVideoSRTListener.onVideoSRT(line == null ? null : new PolyvSRTItemVO(line));
            }
            srtShown = line;
            handler.postDelayed(this, 500);
        }
    };

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Starts from the system brightness (0-255 there).
        brightness = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 128) * 100 / 255;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needGestureDetector && click != null) {
                    click.callback(isPlaying(), isPreparing());
                }
            }
        });
    }

    // ---- source and playback ----

    /** Plays the video of a Polyv vid (online). */
    public void setVid(String vid) {
        open(vid, false);
    }

    /** Plays the video at a URL or file path. */
    public void setVideoPath(String path) {
        open(path, !path.startsWith("http"));
    }

    private synchronized void open(final String newSource, boolean local) {
        handler.removeCallbacksAndMessages(null);
        source = newSource;
        localPlay = local;
        prepared = false;
        playing = false;
        position = 0;
        srt.clear();
        srtShown = null;
        if (!local) {
            loadSrt(newSource);
        }
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSourcePrepared(newSource);
            }
        });
    }

    private void onSourcePrepared(String preparedSource) {
        if (!preparedSource.equals(source)) {
            return;
        }
        prepared = true;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mediaPlayer);
        }
        // As in a VideoView, a start() asked for before (and not undone by the listener) runs now.
        if (targetPlaying) {
            start();
        }
    }

    public synchronized void start() {
        targetPlaying = true;
        if (!prepared || playing) {
            return;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        handler.removeCallbacks(srtTick);
        handler.post(srtTick);
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPlay();
        }
    }

    public void pause() {
        pause(false);
    }

    /** Pauses; the flag (keep the current frame) makes no difference without a picture. */
    public synchronized void pause(boolean isFrozen) {
        targetPlaying = false;
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPause();
        }
    }

    public synchronized void seekTo(int msec) {
        position = Math.max(0, Math.min(msec, VIDEO_DURATION));
        playingSince = SystemClock.uptimeMillis();
    }

    /** The play position in ms; it runs with the clock while playing, up to the duration. */
    public synchronized int getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - playingSince;
        return (int) Math.min(now, VIDEO_DURATION);
    }

    /** VIDEO_DURATION once a source is set, 0 before. */
    public synchronized int getDuration() {
        return source == null ? 0 : VIDEO_DURATION;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    private synchronized boolean isPreparing() {
        return source != null && !prepared;
    }

    /** Whether the source is a local file rather than an online video. */
    public synchronized boolean isLocalPlay() {
        return localPlay;
    }

    /** Stops and forgets the source. */
    public synchronized void destroy() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        prepared = false;
        targetPlaying = false;
        playing = false;
        position = 0;
    }

    // ---- look and controls ----

    /** One of the VIDEO_LAYOUT_ values (how the picture fills the view): no picture here. */
    public void setVideoLayout(int layout) {
    }

    /** The view shown while the video is being prepared. */
    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    /** The app's controller view; it is given this player itself and drives it. */
    public void setMediaController(View controller) {
    }

    /** Whether taps (and, in the real player, swipes) on the view are reported. */
    public void setNeedGestureDetector(boolean need) {
        needGestureDetector = need;
    }

    /** Screen brightness, 0-100, applied to the activity's window. */
    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = Math.max(0.01f, brightness / 100f);
            activity.getWindow().setAttributes(params);
        }
    }

    /** Music volume, 0-100. */
    public int getVolume() {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max == 0 ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public void setVolume(int volume) {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume * max / 100, 0);
    }

    // The features below (teaser, ads, dot questions) are not in the stand-in.
    public void setOpenTeaser(boolean open) {
    }

    public void setOpenAd(boolean open) {
    }

    public void setOpenQuestion(boolean open) {
    }

    // ---- subtitles ----

    public void setOpenSRT(boolean open) {
        openSRT = open;
    }

    /** Fetches the vid's subtitles on a background thread; none when the server has no file. */
    private void loadSrt(final String vid) {
        Context app = getContext().getApplicationContext();
        int setting = app.getResources().getIdentifier("server_url", "string", app.getPackageName());
        if (setting == 0) {
            return;
        }
        final String url = app.getString(setting) + "/files/" + vid + ".srt";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    final String text = new String(out.toByteArray(), "UTF-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (vid.equals(source)) {
                                parseSrt(text);
                            }
                        }
                    });
                } catch (IOException e) {
                    // no subtitles
                }
            }
        }).start();
    }

    /** SRT blocks: a number, "00:00:01,000 --> 00:00:04,000", then the text lines. */
    private void parseSrt(String text) {
        for (String block : text.replace("\r", "").split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            if (lines.length < 3 || !lines[1].contains("-->")) {
                continue;
            }
            String[] times = lines[1].split("-->");
            StringBuilder line = new StringBuilder(lines[2]);
            for (int i = 3; i < lines.length; i++) {
                line.append('\n').append(lines[i]);
            }
            srt.add(new Object[]{srtTime(times[0]), srtTime(times[1]), line.toString()});
        }
    }

    private static int srtTime(String time) {
        String[] p = time.trim().split("[:,]");
        return ((Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * 60 + Integer.parseInt(p[2])) * 1000 + Integer.parseInt(p[3]);
    }

    // ---- listeners ----

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        onPlayPauseListener = listener;
    }

    public void setClick(Click click) {
        this.click = click;
    }

    public void setOnVideoSRTListener(OnVideoSRTListener listener) {
        onVideoSRTListener = listener;
    }

    // Never called by the stand-in (see the top of the file).
    public void setOnVideoStatusListener(OnVideoStatusListener listener) {
    }

    public void setOnVideoPlayErrorLisener(OnVideoPlayErrorLisener listener) {
    }

    public void setOnAdvertisementCountDownListener(OnAdvertisementCountDownListener listener) {
    }

    public void setLeftUp(LeftUp leftUp) {
    }

    public void setLeftDown(LeftDown leftDown) {
    }

    public void setRightUp(RightUp rightUp) {
    }

    public void setRightDown(RightDown rightDown) {
    }

    public void setSwipeLeft(SwipeLeft swipeLeft) {
    }

    public void setSwipeRight(SwipeRight swipeRight) {
    }

    /** Why a video could not play (never raised by the stand-in). */
    public static class ErrorReason {
    }

    public interface OnVideoStatusListener {
        void onStatus(int status);
    }

    public interface OnVideoPlayErrorLisener {
        boolean onVideoPlayError(ErrorReason errorReason);
    }

    public interface OnAdvertisementCountDownListener {
        void onCountDown(int num);

        void onEnd();
    }

    public interface OnPlayPauseListener {
        void onPlay();

        void onPause();

        void onCompletion();
    }

    public interface OnVideoSRTListener {
        void onVideoSRT(PolyvSRTItemVO srtItemVO);
    }

    public interface Click {
        void callback(boolean isPlaying, boolean isPreparing);
    }

    public interface LeftUp {
        void callback(boolean isPlaying, boolean isPreparing);
    }

    public interface LeftDown {
        void callback(boolean isPlaying, boolean isPreparing);
    }

    public interface RightUp {
        void callback(boolean isPlaying, boolean isPreparing);
    }

    public interface RightDown {
        void callback(boolean isPlaying, boolean isPreparing);
    }

    public interface SwipeLeft {
        void callback(boolean isPlaying, boolean isPreparing);
    }

    public interface SwipeRight {
        void callback(boolean isPlaying, boolean isPreparing);
    }
}

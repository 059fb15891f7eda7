package com.jalvavio.platform.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * Plays one audio file from a link with a MediaPlayer and keeps the seek bar on the play
 * position. Once a second while playing it sends the handler message 1 with the time played
 * under "duration" (e.g. 1'05"); at the end it sends message 2.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public MediaPlayer mediaPlayer;
    private final SeekBar seekBar;
    private final Handler handler;
    private final Handler ticker = new Handler(Looper.getMainLooper());
    private boolean prepared;
    private boolean playWhenPrepared;
    private boolean failed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!mediaPlayer.isPlaying()) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                seekBar.setProgress((int) ((long) position * seekBar.getMax() / duration));
            }
            sendPlayed(position);
            ticker.postDelayed(this, 1000);
        }
    };

    public Player(SeekBar seekBar, String url, Handler handler) {
        this.seekBar = seekBar;
        this.handler = handler;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }
    }

    /** Starts or resumes; before the audio is loaded it starts as soon as it is. */
    public void play() {
        if (failed) {
            // The audio cannot be loaded: report the end at once, so the play switch goes off.
            handler.sendEmptyMessage(2);
        } else if (prepared) {
            mediaPlayer.start();
            ticker.removeCallbacks(tick);
            ticker.post(tick);
        } else {
            playWhenPrepared = true;
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        ticker.removeCallbacks(tick);
    }

    /** Stops and releases the player; this Player cannot play again. */
    public void stop() {
        ticker.removeCallbacks(tick);
        playWhenPrepared = false;
        prepared = false;
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playWhenPrepared) {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ticker.removeCallbacks(tick);
        seekBar.setProgress(seekBar.getMax());
        sendPlayed(mp.getDuration());
        handler.sendEmptyMessage(2);
    }

    private void sendPlayed(int milliseconds) {
        Message message = handler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putString("duration", Utils.getTimeFromSeconds(milliseconds / 1000));
        message.setData(data);
        handler.sendMessage(message);
    }
}

// Plain stand-in for the Polyv player SDK's com.easefun.polyvsdk.ijk.OnPreparedListener (not
// served by any registry): told when IjkVideoView has a video ready.
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface OnPreparedListener {

    void onPrepared(IMediaPlayer mp);
}

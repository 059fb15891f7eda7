// Plain stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer (not served by any
// registry): only the type that IjkVideoView's prepared listener receives.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}

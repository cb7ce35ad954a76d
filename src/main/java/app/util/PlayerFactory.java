package app.util;

import android.content.Context;
import android.net.Uri;

import androidx.media3.ui.PlayerView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.extractor.DefaultExtractorsFactory;

import java.util.HashMap;

/**
 * Builds and starts an ExoPlayer for a single URI. The player is preparing and set to play when
 * it returns, with its view bound and the screen kept on.
 */
public abstract class PlayerFactory {

    public static ExoPlayer createPlayer(Context context, PlayerView playerView, Uri videoUri, boolean useBearerAuth, String bearerToken, boolean hlsStream, String mimeType, long startPositionMs, float playbackSpeed, Player.Listener playerListener)
    {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The Accept header lists HLS playlist types as well as video, so one header set serves
        // both kinds of stream.
        headers.put("Accept", "video/*,application/vnd.apple.mpegurl,application/x-mpegURL,*/*");
        headers.put("X-Lumora-Platform", "android");
        headers.put("X-Lumora-Version-Code", String.valueOf(28));
        headers.put("X-Lumora-Version-Name", "1.2.25");
        // The token is only sent when it has a visible character
        if(useBearerAuth && isBlank(bearerToken)==false) {
            headers.put("Authorization", "Bearer ".concat(bearerToken));
        }
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
        httpDataSourceFactory.setDefaultRequestProperties(headers);
        httpDataSourceFactory.setUserAgent("Lumora-Android");
        // Connect timeout is 20 s and read timeout is 45 s.
        httpDataSourceFactory.setConnectTimeoutMs(20000);
        httpDataSourceFactory.setReadTimeoutMs(45000);

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(context, new DefaultExtractorsFactory());
        mediaSourceFactory.setDataSourceFactory(httpDataSourceFactory);

        ExoPlayer exoPlayer = new ExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).build();

        // The listener is attached before the playlist is set, so it receives the first state
        // updates.
        exoPlayer.addListener(playerListener);
        playerView.setPlayer(exoPlayer);
        playerView.setKeepScreenOn(true);

        String contentType = null;
        // hlsStream overrides any mimeType. A blank mimeType leaves the content type null.
        // The HLS type needs the media3 HLS module on the class path to be played.
        if (hlsStream) {
            contentType = "application/x-mpegURL";
        } else if (!isBlank(mimeType)) {
            contentType = mimeType.trim();
        }
        MediaItem mediaItem = new MediaItem.Builder().setUri(videoUri).setMimeType(contentType).build();

        // A negative start position is clamped to 0.
        long startPositionMillis = Math.max(0, startPositionMs);
        // Replace the whole playlist with the new item, starting at the requested position
        exoPlayer.setMediaItem(mediaItem, startPositionMillis);

        float clampedSpeed = Math.max(0f, playbackSpeed);
        // Zero or negative speeds fall back to 1.0. The current pitch is kept.
        float speed = clampedSpeed <= 0.0f ? 1.0f : clampedSpeed;
        PlaybackParameters currentParams = exoPlayer.getPlaybackParameters();
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed, currentParams.pitch));

        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);

        return exoPlayer;
    }

    /**
     * This walks code points, so a surrogate pair is tested as one character. Null counts as
     * blank. A no-break space is not whitespace to Character.isWhitespace, so it counts as
     * visible.
     */
    private static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        int length = text.length();
        int codePoint;
        for (int i = 0; i < length; i += Character.charCount(codePoint)) {
            codePoint = text.codePointAt(i);
            if (!Character.isWhitespace(codePoint)) {
                return false;
            }
        }
        return true;
    }

}

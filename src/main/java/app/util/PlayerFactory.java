package app.util;

import android.content.Context;
import android.net.Uri;

import androidx.media3.ui.PlayerView;

import binding.MoveItemBinding;
import collect.ArrayFixedList;
import collect.FixedList;
import errors.SeekPositionException;
import extractor.ExtractorSet;
import http.HttpSourceFactory;
import media.ClipSpec;
import media.ClipSpecBuilder;
import media.LiveSpec;
import media.LiveSpecBuilder;
import media.LocalSpec;
import media.MediaEntry;
import media.MediaInfo;
import media.PlaybackParams;
import media.PlayerListener;
import media.RequestInfo;
import player.HolderSnapshot;
import player.PlaybackSnapshot;
import player.PlaybackWorker;
import player.PlayerBuilder;
import player.PlaylistTimeline;
import player.SourceHolder;
import player.SourceListUpdate;
import player.VideoPlayer;
import source.FactoryLoader;
import source.FactorySupplier;
import source.PlayableSource;
import source.RandomOrder;
import source.SourceFactory;
import util.MediaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Builds and starts a VideoPlayer for a single URI. The player is preparing and set to play when
 * it returns, with its view bound and the screen kept on.
 */
public abstract class PlayerFactory {

    public static VideoPlayer createPlayer(Context context, PlayerView playerView, Uri videoUri, boolean useBearerAuth, String bearerToken, boolean hlsStream, String mimeType, long startPositionMs, float playbackSpeed, PlayerListener playerListener)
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
        HttpSourceFactory httpDataSourceFactory = new HttpSourceFactory(5, false);
        MoveItemBinding requestProperties = (MoveItemBinding) httpDataSourceFactory.requestProperties;
        // The header map is swapped and snapshot is cleared inside the same lock, so no reader
        // sees a snapshot that disagrees with the new headers.
        synchronized (requestProperties) {
            requestProperties.snapshot = null;
            ((HashMap) requestProperties.properties).clear();
            ((HashMap) requestProperties.properties).putAll(headers);
        }
        httpDataSourceFactory.userAgent = "Lumora-Android";
        // Connect timeout is 20 s and read timeout is 45 s.
        httpDataSourceFactory.connectTimeoutMs = 20000;
        httpDataSourceFactory.readTimeoutMs = 45000;

        SourceFactory mediaSourceFactory = new SourceFactory(
                new MoveItemBinding(context, 16),
                new ExtractorSet()
        );
        mediaSourceFactory.dataSourceFactory = httpDataSourceFactory;
        FactoryLoader loader = mediaSourceFactory.loader;
        // The loader's cached suppliers and factories were built from the previous data source
        // factory, so they are dropped only when that factory actually changes.
        if (httpDataSourceFactory != loader.dataSourceFactory) {
            loader.dataSourceFactory = httpDataSourceFactory;
            loader.cachedSuppliers.clear();
            loader.cachedFactories.clear();
        }

        PlayerBuilder playerBuilder = new PlayerBuilder(context);
        // A builder may build only once. buildCalled is checked again and set before the player is
        // constructed.
        StateChecks.checkState(!playerBuilder.buildCalled);
        playerBuilder.sourceFactorySupplier = new FactorySupplier(1, mediaSourceFactory);
        StateChecks.checkState(!playerBuilder.buildCalled);
        playerBuilder.buildCalled = true;
        VideoPlayer exoPlayer = new VideoPlayer(playerBuilder);

        // The listener is attached before the playlist is set, so it receives the first state
        // updates.
        exoPlayer.listeners.add(playerListener);
        playerView.setPlayer(exoPlayer);
        playerView.setKeepScreenOn(true);

        ClipSpecBuilder clippingBuilder = new ClipSpecBuilder();
        String contentType = null;
        // hlsStream overrides any mimeType. A blank mimeType leaves the content type null.
        if (hlsStream) {
            contentType = "application/x-mpegURL";
        } else if (!isBlank(mimeType)) {
            contentType = mimeType.trim();
        }
        LocalSpec mediaItem1 = new LocalSpec(videoUri, contentType, null, Collections.emptyList(), ArrayFixedList.EMPTY, -9223372036854775807L);
        MediaEntry mediaSource1 = new MediaEntry(
                "",
                new ClipSpec(clippingBuilder),
                mediaItem1,
                new LiveSpec(new LiveSpecBuilder()),
                MediaInfo.EMPTY,
                RequestInfo.EMPTY
        );

        // A negative start position is clamped to 0.
        long startPositionMillis = Math.max(0, startPositionMs);
        ArrayFixedList mediaSources0;
        mediaSources0 = FixedList.single(mediaSource1);

        // Replace the whole playlist with the new item, starting at the requested position
        exoPlayer.checkThread();
        ArrayList sources = new ArrayList<>();
        for (int i = 0; i < mediaSources0.length; i++) {
            sources.add(exoPlayer.sourceFactory.createSource((MediaEntry) mediaSources0.get(i)));
        }
        exoPlayer.checkThread();
        exoPlayer.currentIndex(exoPlayer.playbackInfo);
        exoPlayer.currentPosition();
        exoPlayer.pendingAcks++;
        ArrayList holders = exoPlayer.sourceHolders;
        // The previous playlist is discarded. holders and newHolders are filled in the same order,
        // so index i refers to the same source in both.
        holders.clear();
        ArrayList newHolders = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            SourceHolder holder = new SourceHolder((PlayableSource) sources.get(i), exoPlayer.useLazyPreparation);
            newHolders.add(holder);
            holders.add(i, new HolderSnapshot(holder.uid, holder.source));
        }
        RandomOrder shuffleOrder = exoPlayer.shuffleOrder;
        int holderCount = newHolders.size();
        // The shuffle order gets a fresh seed drawn from the old one and is resized to the new
        // item count.
        exoPlayer.shuffleOrder = new RandomOrder(new Random(shuffleOrder.random.nextLong())).withSize(holderCount);
        PlaylistTimeline timeline = new PlaylistTimeline(holders, exoPlayer.shuffleOrder);
        int windowCount = timeline.windowCount;
        // A non-empty timeline with no windows cannot hold a start position at window 0.
        if (!timeline.isEmpty() && windowCount <= 0) {
            throw new SeekPositionException();
        }
        // The masked state already shows window 0 at the start position, so getters reflect the
        // new playlist before the worker handles the message.
        PlaybackSnapshot masked = exoPlayer.maskTimeline(exoPlayer.playbackInfo, timeline, exoPlayer.periodPosition(timeline, 0, startPositionMillis));
        // An idle player stays idle; otherwise buffering with content, ended without it
        int state;
        if (masked.state == 1) {
            state = 1;
        } else {
            boolean empty = timeline.isEmpty();
            state = 4;
            if (!empty && windowCount > 0) {
                state = 2;
            }
        }
        PlaybackSnapshot updated = VideoPlayer.withState(masked, state);
        PlaybackWorker worker = exoPlayer.internalPlayer;
        long startPositionUs = MediaUtil.msToUs(startPositionMillis);
        RandomOrder order = exoPlayer.shuffleOrder;
        // The worker gets start index 0 and the position in microseconds, e.g. 1,500 ms becomes
        // 1,500,000 µs.
        worker.handler.obtainMessage(17, new SourceListUpdate(newHolders, order, 0, startPositionUs)).sendToTarget();
        exoPlayer.updatePlaybackInfo(
                updated,
                0,
                !exoPlayer.playbackInfo.periodId.periodUid.equals(updated.periodId.periodUid) && !exoPlayer.playbackInfo.timeline.isEmpty(),
                4,
                exoPlayer.contentPositionOf(updated),
                -1,
                false);

        float clampedSpeed = Math.max(0f, playbackSpeed);
        // Zero or negative speeds fall back to 1.0. The current pitch is kept.
        float speed = clampedSpeed <= 0.0f ? 1.0f : clampedSpeed;
        exoPlayer.checkThread();
        PlaybackParams currentParams = exoPlayer.playbackInfo.parameters;
        exoPlayer.applyPlaybackParameters(new PlaybackParams(speed, currentParams.pitch));

        exoPlayer.prepare();
        exoPlayer.checkThread();
        exoPlayer.updatePlayWhenReady(1, true);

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

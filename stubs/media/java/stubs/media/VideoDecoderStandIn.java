/*
 * STAND-IN, tests and the README's start only (not part of the app): the device's H.264 video
 * decoder. Robolectric's MediaCodecList lists no codecs, so ExoPlayer finds no decoder for a
 * lesson's video. install() registers, through Robolectric's own ShadowMediaCodecList and
 * ShadowMediaCodec, one decoder for video/avc (the type of the stand-in server's placeholder
 * lesson video) that passes each sample through unchanged: the player gets one output buffer per
 * input sample with its timestamp, so it runs its own frame timing, reaches READY and plays to the
 * end. Nothing is decoded into pixels. Robolectric empties its codec list after each test, so
 * AppDriver.server() installs it on every call; a test that plays a video calls it (signing in
 * does) before the player starts.
 *
 * The player also needs a surface to hand the codec: HostedSurfaceView gives PlayerView's
 * SurfaceView one.
 */
package stubs.media;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.nio.ByteBuffer;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

public final class VideoDecoderStandIn implements ShadowMediaCodec.CodecConfig.Codec {
    public static final String NAME = "standin.video.avc.decoder";
    public static final String TYPE = "video/avc";
    private static final int BUFFER_SIZE = 64 * 1024;

    private VideoDecoderStandIn() {
    }

    /**
     * Makes this decoder the codec list's only entry (Robolectric's list is otherwise empty), so
     * installing it again in the same test changes nothing.
     */
    public static synchronized void install() {
        // reset() also drops the list MediaCodecList keeps once read; addCodec alone would not.
        ShadowMediaCodecList.reset();
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, TYPE);
        int[] profiles = {MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
                MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline,
                MediaCodecInfo.CodecProfileLevel.AVCProfileMain, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh};
        MediaCodecInfo.CodecProfileLevel[] levels = new MediaCodecInfo.CodecProfileLevel[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            levels[i] = new MediaCodecInfo.CodecProfileLevel();
            levels[i].profile = profiles[i];
            levels[i].level = MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(NAME)
                .setIsEncoder(false)
                .setIsSoftwareOnly(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(false)
                        .setProfileLevels(levels)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        ShadowMediaCodec.addDecoder(NAME,
                new ShadowMediaCodec.CodecConfig(BUFFER_SIZE, BUFFER_SIZE, new VideoDecoderStandIn()));
        // ExoPlayer keeps the decoders it found per type; an earlier query found none.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    @Override
    public void process(ByteBuffer in, ByteBuffer out) {
        out.put(in);
    }
}

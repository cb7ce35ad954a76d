/*
 * Checks whether a track format can be played through the platform's audio offload path, and which
 * offload features the device supports. resolveOffloadSupport turns the format's encoding, sample
 * rate and channel layout into a platform AudioFormat. It then asks AudioManager using the query
 * the running API level offers, and returns OffloadSupport.NONE at the first failed check. The
 * variable-rate answer is read once and cached in variableRateSupported.
 * unregisterDurationListener treats the same context field as a duration scale listener and clears
 * it.
 */
package app.audio;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;

import animation.DurationScaleListener;
import media.AudioAttributesProvider;
import media.AudioEncodings;
import media.TrackFormat;
import platform.AudioManagers;
import util.Util;

public final class AudioOffloadSupporter implements OffloadSupportProvider {
    // Application context; may instead hold a duration scale listener.
    public Object context;
    /**
     * Null until the first offload query, then holds the cached Boolean; nothing shown resets it.
     */
    public Object variableRateSupported; // Nullable

    public AudioOffloadSupporter(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }


    @Override
    public OffloadSupport resolveOffloadSupport(AudioAttributesProvider audioAttributes, TrackFormat format) {
        boolean gaplessSupported = false;
        // Throws NullPointerException when format is null, before any other work.
        format.getClass();
        int sampleRateInHz = format.sampleRate;
        audioAttributes.getClass();
        // Offload queries need API 29, and a sample rate of -1 also ends here with NONE.
        if (Build.VERSION.SDK_INT < 29 || sampleRateInHz == -1) {
            return OffloadSupport.NONE;
        }
        boolean offloadVariableRateSupported;
        Context context = (Context) this.context;
        if (variableRateSupported != null) {
            offloadVariableRateSupported = (Boolean) variableRateSupported;
        } else {
            // The reply must match exactly, so only "offloadVariableRateSupported=1" gives true; a
            // null reply or "offloadVariableRateSupported=0" gives false.
            if (context != null) {
                String offloadVariableRateSupportedQueryResult =
                        AudioManagers.getAudioManager(context).getParameters("offloadVariableRateSupported");

                variableRateSupported =
                        offloadVariableRateSupportedQueryResult != null
                                && offloadVariableRateSupportedQueryResult.equals("offloadVariableRateSupported=1");
            } else {
                // The context was not set, default to false (does not support variable rate).
                variableRateSupported = false;
            }
            offloadVariableRateSupported = (Boolean) variableRateSupported;
        }
        String mimeType = format.sampleMimeType;
        mimeType.getClass();
        int encoding = AudioEncodings.encodingFor(mimeType, format.codecs);
        if (encoding == AudioFormat.ENCODING_INVALID
                || Build.VERSION.SDK_INT < Util.minSdkFor(encoding)) {
            return OffloadSupport.NONE;
        }
        int channelConfig = format.channelMask;
        // -1 means no explicit mask, so one is derived from the channel count; if that gives
        // CHANNEL_INVALID the format is rejected below.
        if (channelConfig == -1) {
            channelConfig = Util.channelMaskFor(format.channelCount);
        }
        if (channelConfig == AudioFormat.CHANNEL_INVALID) {
            return OffloadSupport.NONE;
        }

        android.media.AudioFormat audioFormat;
        // The builder throws on combinations it cannot represent, and that is reported as no
        // support rather than propagated.
        try {
            audioFormat =
                    new android.media.AudioFormat.Builder()
                            .setSampleRate(sampleRateInHz)
                            .setChannelMask(channelConfig)
                            .setEncoding(encoding)
                            .build();
        } catch (IllegalArgumentException e) {
            return OffloadSupport.NONE;
        }

        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and up the result is a bitmask: the offload bit must be set, and gapless
            // is reported only when its own bit is also set.
            int directPlaybackSupport = AudioManager.getDirectPlaybackSupport(audioFormat, audioAttributes.getPlatformAttributes());
            if ((directPlaybackSupport & AudioManager.DIRECT_PLAYBACK_OFFLOAD_SUPPORTED) == 0) {
                return OffloadSupport.NONE;
            }
            boolean isOffloadGaplessSupported =
                    (directPlaybackSupport & AudioManager.DIRECT_PLAYBACK_OFFLOAD_GAPLESS_SUPPORTED)
                            == AudioManager.DIRECT_PLAYBACK_OFFLOAD_GAPLESS_SUPPORTED;

            OffloadSupportBuilder builder = new OffloadSupportBuilder();
            builder.supported = true;
            builder.gapless = isOffloadGaplessSupported;
            builder.variableRate = offloadVariableRateSupported;
            return builder.build();
        } else if (Build.VERSION.SDK_INT >= 31) {
            // On API 31 and 32 one status code comes back, and only the not-supported value ends
            // the check here.
            int componentSupport =
                    AudioManager.getPlaybackOffloadSupport(audioFormat, audioAttributes.getPlatformAttributes());
            if (componentSupport == AudioManager.PLAYBACK_OFFLOAD_NOT_SUPPORTED) {
                return OffloadSupport.NONE;
            }
            OffloadSupportBuilder builder = new OffloadSupportBuilder();
            if (Build.VERSION.SDK_INT > 32 && componentSupport == AudioManager.PLAYBACK_OFFLOAD_GAPLESS_SUPPORTED) {
                gaplessSupported = true;
            }
            builder.supported = true;
            builder.gapless = gaplessSupported;
            builder.variableRate = offloadVariableRateSupported;
            return builder.build();
        } else {
            // Before API 31 the platform answers only yes or no, so gapless is not set on the
            // builder.
            if (AudioManager.isOffloadedPlaybackSupported(audioFormat, audioAttributes.getPlatformAttributes())) {
                OffloadSupportBuilder builder = new OffloadSupportBuilder();
                builder.supported = true;
                builder.variableRate = offloadVariableRateSupported;
                return builder.build();
            }
            return OffloadSupport.NONE;
        }
    }

    /**
     * Passes the context field to the platform as a duration scale listener and returns the
     * platform's result. It then nulls the field, so a later first offload query without a cached
     * value treats variable rate as unsupported.
     */
    public boolean unregisterDurationListener() {
        boolean result = ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener) context);
        this.context = null;
        return result;
    }

    /**
     * Leaves both fields null, so the first offload query caches false for variable rate unless
     * context is assigned first.
     */
    public AudioOffloadSupporter() {}
}

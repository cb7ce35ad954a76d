package audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import app.chess.ui.MoveFeedback;

/**
 * Plays a synthesized sound on the caller's thread. Kind 2 is the move click,
 * {@link MoveFeedback#moveSamples} (16 kHz mono PCM16), played with a static AudioTrack.
 */
public final class SoundPlayTask implements Runnable {
    public final int kind;

    public SoundPlayTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        short[] samples = MoveFeedback.moveSamples;
        AudioTrack track = null;
        try {
            track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(16_000)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .build())
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .setBufferSizeInBytes(samples.length * 2)
                    .build();
            track.write(samples, 0, samples.length);
            track.play();
            // Wait for the sound to finish so that queued sounds do not overlap.
            Thread.sleep(samples.length * 1000L / 16_000 + 20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            // No audio output: the move is silent.
        } finally {
            if (track != null) {
                track.release();
            }
        }
    }
}

/*
 * Gives move feedback by queuing a sound task on a single background thread and firing a haptic
 * tick on the given view. Each channel stays on unless the user's setting says false. It also
 * builds a short click waveform once, when the class loads.
 */
package app.chess.ui;

import android.view.HapticFeedbackConstants;
import android.view.View;

import audio.SoundPlayTask;

import ir.galvemex.app.data.model.ApiModels;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MoveFeedback {
    public static final short[] moveSamples = buildMoveSamples();
    public static final ExecutorService soundExecutor =
            Executors.newSingleThreadExecutor(new AudioThreadFactory(0));

    public static void playMoveFeedback(View anchor, ApiModels.User user) {
        // A null user or a null setting counts as enabled, so only an explicit false turns a
        // channel off.
        boolean sound = user == null || user.moveSoundEnabled == null || user.moveSoundEnabled;
        boolean vibration = user == null || user.moveVibrationEnabled == null || user.moveVibrationEnabled;
        if (sound) {
            soundExecutor.execute(new SoundPlayTask(2));
        }
        if (vibration) {
            anchor.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
    }

    // Short click sound: two decaying tones mixed with LCG noise, at 16 kHz.
    private static short[] buildMoveSamples() {
        int sampleRate = 16_000;
        // 1216 samples at 16000 Hz last 76 ms. By then the envelope exp(-54 t) has fallen to about
        // 0.017.
        int samples = 1216;
        short[] output = new short[samples];
        long randomState = 0x51f15eL;
        for (int i = 0; i < samples; i++) {
            double t = i / (double) sampleRate;
            double envelope = Math.exp(-54.0 * t);
            randomState = (1664525L * randomState + 1013904223L) & 0xffffffffL;
            double noise = ((randomState / 4294967295.0) * 2.0 - 1.0) * 0.22;
            double body = (Math.sin(2.0 * Math.PI * 420.0 * t) * 0.42
                    + Math.sin(2.0 * Math.PI * 185.0 * t)) * 0.34;
            // The sum stays within ±0.71 (noise ±0.22, tones at most 1.42 × 0.34), so the clamp
            // only guards. Scaled peaks cannot pass about 11050.
            double click = clamp((noise + body) * envelope);
            output[i] = (short) Math.round(click * Short.MAX_VALUE * 0.48);
        }
        return output;
    }

    private static double clamp(double value) {
        return Math.max(-1.0, Math.min(1.0, value));
    }
}

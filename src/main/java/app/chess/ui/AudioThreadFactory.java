/*
 * Creates threads for an executor, choosing each thread's name and daemon flag by the kind fixed
 * at construction.
 */
package app.chess.ui;

import java.util.concurrent.ThreadFactory;

public final class AudioThreadFactory implements ThreadFactory {

    public AudioThreadFactory(
            int threadKind
    ) {
        this.threadKind = threadKind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (threadKind) {
            case 0: {
                Thread audioThread = new Thread(runnable, "chess-move-audio");
                // Only kind 0 is a daemon thread, which does not keep the JVM alive; any other
                // kind gets a non-daemon thread.
                audioThread.setDaemon(true);
                return audioThread;
            }

            default:
                return new Thread(runnable, "ExoPlayer:AudioTrackReleaseThread");
        }
    }

    public final int threadKind;
}

package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.os.Handler;

import app.game.matchmaking.DispatchRunnableLibraryCopy;
import app.media.PlaybackAttributes;
import app.platform.BroadcastDispatcher;
import app.power.ChargingMonitor;
import app.theme.ThemeDelegate;

import java.util.List;

/**
 * The library kinds of EventReceiver (media3 HDMI audio plug, appcompat night-mode time change, a
 * broadcast dispatcher and a charging monitor), moved out of the app class. They are copies of
 * library internals that no public API offers, so this file stays out of the build.
 */
public final class EventReceiverLibraryCopy extends BroadcastReceiver {

    /**
     * Selects the branch in onReceive. target must match the type that branch casts to.
     */
    public final int type;
    public final Object target;

    public EventReceiverLibraryCopy(int id, Object target) {
        this.type = id;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0: {
            HdmiAudioMonitor monitor = (HdmiAudioMonitor) target;
            // The sticky broadcast replayed at registration is ignored. Only later changes update
            // the capabilities.
            if (isInitialStickyBroadcast()) {
                return;
            }
            List profiles = monitor.getAudioProfiles();
            monitor.setCapabilities(
                    PositionRunnable.resolve(
                            context,
                            intent,
                            (PlaybackAttributes) monitor.config,
                            (AudioDeviceInfo) monitor.device,
                            profiles));
            break;
        }
            case 1: ((ThemeDelegate) target).applyNightMode(); break;
            case 2: {
            BroadcastDispatcher dispatcher = (BroadcastDispatcher) target;
            // Work is handed to the dispatcher's executor rather than run on the receiver thread.
            dispatcher.executor.execute(new DispatchRunnableLibraryCopy(this, 20, context));
            break;
        }
            case 3: {
            if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                // A missing extra reads as -1. Both -1 and 0 count as unplugged.
                boolean unplugged = intent.getIntExtra("plugged", -1) <= 0;
                ((Handler) ((ChargingMonitor) target).handler).post(new FlagRunnable(4, this, unplugged));
            }
            break;
        }
        }
    }
}
package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.api.Status;

import app.game.matchmaking.DispatchRunnable;
import app.media.PlaybackAttributes;
import app.platform.BroadcastDispatcher;
import app.power.ChargingMonitor;
import app.theme.ThemeDelegate;
import ir.galvemex.app.ui.auth.AuthActivity;

import java.util.List;
import java.util.regex.Pattern;

/** {@link BroadcastReceiver} that handles one of several broadcasts, chosen by {@link #type}. */
public final class EventReceiver extends BroadcastReceiver {

    /**
     * Selects the branch in onReceive. target must match the type that branch casts to.
     */
    public final int type;
    public final Object target;

    public EventReceiver(int id, Object target) {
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
            dispatcher.executor.execute(new DispatchRunnable(this, 20, context));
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
            default: {
            AuthActivity activity = (AuthActivity) target;
            String action = intent.getAction();
            // Only SMS retriever results are handled. A missing bundle or status is ignored.
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                Status status = (Status) bundle.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
                if (status == null) {
                    return;
                }
                // Status code 0 is success. A message is passed on directly. Without one, the
                // consent intent is launched if it is present.
                if (status.getStatusCode() == 0) {
                    String otp = intent.getExtras()
                            .getString("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    if (otp != null) {
                        Pattern pattern = AuthActivity.OTP_PATTERN;
                        activity.onSmsCodeReceived(otp);
                        break;
                    }
                    Intent consentIntent = (Intent) intent.getExtras().getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
                    if (consentIntent != null) {
                        activity.consentLauncher.launch(consentIntent);
                    }
                }
            }
            break;
        }
        }
    }
}

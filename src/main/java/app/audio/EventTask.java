/*
 * Dispatches one analytics event for the owner's player when run. The kind set at construction
 * selects the event code and payload. Each branch reads owner.stateOwner.player.analytics and
 * dispatches at analytics.nextEventTime(), so the timestamp is taken when the task runs, not when
 * it is built. Of the constructor arguments, only the owner and sometimes the kind are kept.
 */
package app.audio;

import analytics.Analytics;
import analytics.EventAction;
import analytics.EventPayload;
import callbacks.IntEventPayload;
import media.TrackFormat;
import player.ReuseEvaluation;
import player.StateOwner;
import util.Util;

public final class EventTask implements Runnable {

    /**
     * Values 0 to 8 have their own branch in run, and any other value uses the default branch,
     * which dispatches event 1009.
     */
    public final int kind;
    public final SessionHolder owner;

    /**
     * The other arguments are not stored; this constructor always gives kind 1, which dispatches
     * event 1011.
     */
    public EventTask(SessionHolder owner, int index, long position, long window) {
        kind = 1;
        this.owner = owner;
    }

    /**
     * Gives kind 4, which dispatches event 1008 with an IntEventPayload.
     */
    public EventTask(SessionHolder owner, String streamKey, long offset, long length) {
        kind = 4;
        this.owner = owner;
    }

    /**
     * Gives kind 2, which dispatches event 1010.
     */
    public EventTask(SessionHolder owner, long audioCapabilities) {
        kind = 2;
        this.owner = owner;
    }

    /**
     * The only constructor that lets the caller choose the kind; result is not stored.
     */
    public EventTask(SessionHolder owner, Object result, int participants) {
        this.kind = participants;
        this.owner = owner;
    }

    /**
     * Kind 9 has no case of its own, so it dispatches the default event 1009 with payload 19.
     */
    public EventTask(SessionHolder owner, TrackFormat format, ReuseEvaluation evaluation) {
        kind = 9;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                StateOwner stateOwner = owner.stateOwner;
                String str = Util.tag;
                Analytics analytics = stateOwner.player.analytics;
                analytics.dispatchEvent(analytics.nextEventTime(), 1029, new EventPayload(1));
                break;
            case 1:
                StateOwner stateOwner2 = owner.stateOwner;
                String str2 = Util.tag;
                Analytics analytics2 = stateOwner2.player.analytics;
                analytics2.dispatchEvent(analytics2.nextEventTime(), 1011, new EventPayload(26));
                break;
            case 2:
                StateOwner stateOwner3 = owner.stateOwner;
                String str3 = Util.tag;
                Analytics analytics3 = stateOwner3.player.analytics;
                analytics3.dispatchEvent(analytics3.nextEventTime(), 1010, new EventPayload(27));
                break;
            case 3:
                StateOwner stateOwner4 = owner.stateOwner;
                String str4 = Util.tag;
                Analytics analytics4 = stateOwner4.player.analytics;
                analytics4.dispatchEvent(analytics4.nextEventTime(), 1032, new EventPayload(28));
                break;
            case 4:
                StateOwner stateOwner5 = owner.stateOwner;
                String str5 = Util.tag;
                Analytics analytics5 = stateOwner5.player.analytics;
                // Unlike the other branches, this one sends an IntEventPayload.
                analytics5.dispatchEvent(analytics5.nextEventTime(), 1008, new IntEventPayload(20));
                break;
            case 5:
                StateOwner stateOwner6 = owner.stateOwner;
                String str6 = Util.tag;
                Analytics analytics6 = stateOwner6.player.analytics;
                // Sends an EventAction rather than an EventPayload.
                analytics6.dispatchEvent(analytics6.nextEventTime(), 1012, new EventAction(0));
                break;
            case 6:
                StateOwner stateOwner7 = owner.stateOwner;
                String str7 = Util.tag;
                Analytics analytics7 = stateOwner7.player.analytics;
                analytics7.dispatchEvent(analytics7.nextEventTime(), 1007, new EventPayload(7));
                break;
            case 7:
                StateOwner stateOwner8 = owner.stateOwner;
                String str8 = Util.tag;
                Analytics analytics8 = stateOwner8.player.analytics;
                analytics8.dispatchEvent(analytics8.nextEventTime(), 1031, new EventPayload(17));
                break;
            case 8:
                StateOwner stateOwner9 = owner.stateOwner;
                String str9 = Util.tag;
                Analytics analytics9 = stateOwner9.player.analytics;
                analytics9.dispatchEvent(analytics9.nextEventTime(), 1014, new EventPayload(24));
                break;
            default:
                StateOwner stateOwner10 = owner.stateOwner;
                String str10 = Util.tag;
                Analytics analytics10 = stateOwner10.player.analytics;
                analytics10.dispatchEvent(analytics10.nextEventTime(), 1009, new EventPayload(19));
                break;
        }
    }
}

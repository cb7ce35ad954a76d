/*
 * Fans one ModelItem out to a list of dispatchers, calling them in list order; the list starts
 * with a single ContextListener built from the context and playback configuration.
 */
package app.util;

import android.content.Context;

import core.ModelItem;

import java.util.ArrayList;

public final class CompositeDispatcher implements ItemDispatcher {

    /**
     * Raw and public, so any element added must be an ItemDispatcher or dispatch fails with a
     * ClassCastException.
     */
    public final ArrayList listeners;

    public CompositeDispatcher(Context context, PlaybackConfig playbackConfiguration) {
        listeners = new ArrayList();
        listeners.add(new ContextListener(context, playbackConfiguration));
    }

    @Override
    public final void dispatch(ModelItem modelItem) {
        ArrayList listeners = this.listeners;
        // Size is read once, so a dispatcher appended while a dispatch is running is only reached
        // on the next call.
        int size = listeners.size();
        int i = 0;
        while (i < size) {
            Object listener = listeners.get(i);
            i++;
            ((ItemDispatcher) listener).dispatch(modelItem);
        }
    }

}

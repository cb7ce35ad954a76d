/*
 * Runs one of many small tasks chosen by kind, each reading its target and argument from the two
 * fields set at construction. Several kinds go through SessionHolder.stateOwner to reach a player,
 * where they dispatch analytics events, bind operations or store a new video size. Other kinds
 * follow the routed audio device, swap a texture surface, apply content-steering diffs to playlist
 * sources, finish a scheduled job, complete a pending future, or run a runnable with a set thread
 * priority or under a monitor. Kind 2 hands off to kind 3 by posting a new instance on the routing
 * holder's handler, and kind 9 runs another instance while holding a lock.
 */
package app.audio;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Surface;
import android.view.View;
import androidx.media3.ui.PlayerView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import app.media.mp4.MultiTypeHolder;
import analytics.Analytics;
import analytics.EventPayload;
import analytics.EventTime;
import analytics.TimedEvent;
import base.StateChecks;
import bindings.MoveItemBinding;
import collect.ItemBuilder;
import collect.ItemIterator;
import collect.ItemList;
import collect.Items;
import collect.ReadOnlyMap;
import components.LazyHolder;
import components.Registry;
import dispatch.Dispatcher2;
import effects.ViewStates;
import executor.NightModeConfig;
import extractor.Result;
import fonts.TypefaceCallback;
import fragment.Config;
import fragment.Item;
import futures.FutureBase;
import holders.Holder;
import intrinsics.Checks;
import loading.CacheEntry;
import loading.Source;
import loading.Store;
import loading.UriFetch;
import media.AudioAttributesProvider;
import media.VideoDimensions;
import player.LockObject;
import player.PlayerBinding;
import player.StateEvent;
import player.StateOwner;
import player.VideoPlayer;
import playlist.Manager;
import playlist.Owner;
import playlist.Request;
import playlist.SourceState;
import providers.ValueSource;
import scheduling.PendingTask;
import scheduling.SchedulerTask;
import scheduling.SessionState;
import source.Dispatcher;
import source.PeriodId;
import support.RoutingHolder;
import surface.TextureSurfaceHolder;
import threads.PendingResult;
import threads.PriorityTask;
import updates.Diff;
import updates.Entry;
import updates.Loader;
import updates.Uris;
import util.Util;
import util.ValueConsumer;
import wrappers.Wrapper;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library kinds of DispatchRunnable2 (media3 analytics, audio routing, artwork, video size,
 * surfaces, playlist loading and content steering; datatransport, Firebase components, Guava
 * futures, appcompat executors, fonts, fragment effects), moved out of the app class. They are
 * copies of library internals that no public API offers, so this file stays out of the build.
 */
public final class DispatchRunnable2LibraryCopy implements Runnable {
    /**
     * Selects the branch of run(); any kind without a case, such as 7, 20 or 21, makes run()
     * return without effect.
     */
    public final int kind;
    /**
     * The object the branch works on; its expected type depends on kind, and a mismatch fails with
     * ClassCastException only when run() executes.
     */
    public final Object target;
    public final Object argument; // Nullable

    /**
     * Despite the parameter names, the second value becomes the kind, the first becomes the target
     * and the third becomes the argument.
     */
    public DispatchRunnable2LibraryCopy(Object consumer, int bufferedCount, Object lowerSeekDestination) {
        this.kind = bufferedCount;
        this.target = consumer;
        this.argument = lowerSeekDestination;
    }

    /**
     * Kind 26: dispatches analytics event 1020 with a TimedEvent that wraps the counters, timed
     * against the analytics state's current period.
     */
    private void reportCounters() {
        SessionHolder sessionHolder = (SessionHolder) target;
        LockObject counters = (LockObject) argument;
        // Entering and leaving the counters' monitor waits for any thread that holds it, so writes
        // made to the counters under that lock are visible before they are reported.
        synchronized (counters) {}
        StateOwner stateOwner = sessionHolder.stateOwner;
        String str = Util.tag;
        Analytics analytics = stateOwner.player.analytics;
        EventTime eventTime = analytics.eventTimeFor((PeriodId) analytics.state.period);
        analytics.dispatchEvent(eventTime, 1020, new TimedEvent(eventTime, counters, 1));
    }

    @Override
    public void run() {
        Uris contentMetadata;
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        // Each case casts target and argument to the types that the constructor call for that kind
        // supplied.
        switch (kind) {
            case 0:
                SessionHolder sessionHolder = (SessionHolder) target;
                synchronized ((LockObject) argument) {}
                StateOwner stateOwner = sessionHolder.stateOwner;
                String str = Util.tag;
                Analytics analytics = stateOwner.player.analytics;
                // Kind 0 dispatches event 1013 with payload code 14 at the current period's event
                // time; unlike kind 26, it sends no counters.
                analytics.dispatchEvent(analytics.eventTimeFor((PeriodId) analytics.state.period), 1013, new EventPayload(14));
                return;
            case 1:
                SessionHolder sessionHolder2 = (SessionHolder) target;
                PlayerBinding operation = (PlayerBinding) argument;
                StateOwner stateOwner2 = sessionHolder2.stateOwner;
                String str2 = Util.tag;
                // Kind 1 binds the operation to the player's primary bindings; kind 27 does the
                // same with the secondary bindings.
                MoveItemBinding.bind(stateOwner2.player.primaryBindings, operation);
                return;
            case 2:
                RoutingHolder routingHolder = (RoutingHolder) target;
                // A null routed device ends the task without posting anything.
                AudioDeviceInfo routedDevice = ((AudioRouting) argument).getRoutedDevice();
                if (routedDevice != null) {
                    ((Handler) routingHolder.handler).post(new DispatchRunnable2LibraryCopy(routingHolder, 3, routedDevice));
                    return;
                }
                return;
            case 3:
                RoutingHolder routingHolder2 = (RoutingHolder) target;
                AudioDeviceInfo routedDevice2 = (AudioDeviceInfo) argument;
                // Nothing happens unless an audio monitor is attached to the routing holder.
                if (((SourceMonitorHolder) routingHolder2.audioMonitor) != null) {
                    HdmiAudioMonitor hdmiAudioMonitor = ((ClickHandlerHolder) ((Holder) routingHolder2.holder).value).audioMonitor;
                    // Returns when no HDMI monitor is set or the device is unchanged, so repeated
                    // routing callbacks for the same device do not rebuild the capabilities.
                    if (hdmiAudioMonitor == null || routedDevice2.equals((AudioDeviceInfo) hdmiAudioMonitor.device)) {
                        return;
                    }
                    hdmiAudioMonitor.device = routedDevice2;
                    Context context = (Context) hdmiAudioMonitor.context;
                    AudioAttributesProvider audioAttributes = (AudioAttributesProvider) hdmiAudioMonitor.config;
                    List audioProfiles = hdmiAudioMonitor.getAudioProfiles();
                    ItemList defaults = PositionRunnable.defaults;
                    // Rebuilds the capabilities from the sticky HDMI plug broadcast, which
                    // registerReceiver returns when the receiver is null, together with the
                    // attributes, the new device and the audio profiles.
                    hdmiAudioMonitor.setCapabilities(PositionRunnable.create(context,
                            context.registerReceiver(null, new IntentFilter("android.media.action.HDMI_AUDIO_PLUG")),
                            audioAttributes,
                            routedDevice2,
                            audioProfiles));
                    return;
                }
                return;
            case 4:
                PlayerView.a((PlayerView) target, (Bitmap) argument);
                return;
            case 5:
                SourceState sourceState = (SourceState) target;
                String str3 = (String) argument;
                // checkState throws unless the source state is active; the string keys the pending
                // task that is dropped, and an update runs only while a position is pending.
                StateChecks.checkState(sourceState.active);
                sourceState.pendingTasks.remove(str3);
                if (sourceState.pendingPosition != null) {
                    sourceState.update(-9223372036854775807L);
                    return;
                }
                return;
            case 6:
                Owner owner = (Owner) target;
                Request dataSpec = (Request) argument;
                ListenerHolder listenerHolder = owner.cache;
                Uri uri = dataSpec.uri;
                // Finds the cache entry for the request's URI in the manager's entry map; a URI
                // with no entry is ignored.
                CacheEntry cacheEntry = (CacheEntry) ((Manager) listenerHolder.target).holder.entries.get(uri);
                if (cacheEntry != null) {
                    CacheEntry.reload(cacheEntry, uri, true);
                    return;
                }
                return;
            case 8:
                UriFetch uriFetch = (UriFetch) target;
                Uri uri2 = (Uri) argument;
                // The fetch is marked as not started whether or not it loads; it loads only when
                // its kind equals the host's current one or when it has been stopped.
                uriFetch.started = false;
                if (uriFetch.kind.equals(uriFetch.host.current) || uriFetch.stopped) {
                    uriFetch.load(uri2);
                    return;
                }
                return;
            case 9:
                SchedulerTask schedulerTask = (SchedulerTask) target;
                DispatchRunnable2LibraryCopy runnable = (DispatchRunnable2LibraryCopy) argument;
                // Flushes the pending task and runs the nested task while holding both the
                // scheduler monitor and the pending task's lock; the finally leaves the monitor
                // even when the task throws.
                schedulerTask.monitor.enter();
                try {
                    PendingTask pendingTask = schedulerTask.pendingTask;
                    synchronized (pendingTask.lock) {
                        pendingTask.flush();
                        runnable.run();
                    }
                } finally {
                    schedulerTask.monitor.leave();
                }
                return;
            case 10:
                SessionState sessionState = (SessionState) target;
                MoveItemBinding moveItemBinding = (MoveItemBinding) argument;
                // Replaces latestState with a state built from the binding and the session's
                // stored parameters.
                sessionState.latestState.set(sessionState.buildState(moveItemBinding, sessionState.parameters, 0));
                return;
            case 11:
                LazyHolder lazyHolder = (LazyHolder) target;
                ValueSource reference = (ValueSource) argument;
                // A provider other than the EMPTY marker means a provider was already set, so a
                // second call throws.
                if (lazyHolder.provider != LazyHolder.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ConfigurationDispatcher consumer = null;
                // Takes the pending handler and sets the provider in one locked step, so no other
                // thread sees the new provider while the old handler is still pending.
                synchronized (lazyHolder) {
                    consumer = lazyHolder.pendingHandler;
                    lazyHolder.pendingHandler = null;
                    lazyHolder.provider = reference;
                }
                consumer.getClass();
                return;
            case 12:
                Registry registry = (Registry) target;
                ValueSource value = (ValueSource) argument;
                // Under the registry lock, a source that arrives before values exist is queued in
                // pending; after that, it is resolved at once with get() and its value is added.
                synchronized (registry) {
                    if (registry.values == null) {
                        registry.pending.add(value);
                    } else {
                        registry.values.add(value.get());
                    }
                }
                return;
            case 13:
                ((TypefaceCallback) target).deliver((Typeface) argument);
                return;
            case 14:
                JobService jobService = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) argument;
                int ignored = JobInfoSchedulerService.n;
                // Tells the JobService that the job is done, passing false so the job is not
                // rescheduled.
                jobService.jobFinished(jobParameters, false);
                return;
            case 15:
                PriorityTask worker = (PriorityTask) target;
                Runnable runnable2 = (Runnable) argument;
                // Applies the worker's priority, and its StrictMode policy when one is given, to
                // the current thread before the task runs, so the task runs under both.
                android.os.Process.setThreadPriority(worker.priority);
                StrictMode.ThreadPolicy threadPolicy = worker.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable2.run();
                return;
            case 16:
                Callable callable = (Callable) target;
                Holder future = (Holder) argument;
                try {
                    // A null result is stored as FutureBase.NULL_VALUE, so a future that holds a
                    // null result differs from one with no value yet.
                    Object call = callable.call();
                    PendingResult pendingResult = (PendingResult) future.value;
                    Object obj = call == null ? FutureBase.NULL_VALUE : call;
                    // The value is set only if none is set yet; when another completion has
                    // already won the compare-and-set, this result is dropped and complete is not
                    // called again.
                    if (FutureBase.atomics.casValue(pendingResult, null, obj)) {
                        FutureBase.complete(pendingResult);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // An exception thrown by call() is set on the future in place of a value.
                    future.setException(e);
                    return;
                }
            case 17:
                NightModeConfig nightModeConfig = (NightModeConfig) target;
                Runnable runnable3 = (Runnable) argument;
                nightModeConfig.getClass();
                try {
                    runnable3.run();
                    return;
                } finally {
                    // The finally calls next() after every run, whether the runnable returns or
                    // throws.
                    nightModeConfig.next();
                }
            case 18:
                ((ValueConsumer) target).accept(argument);
                return;
            case 19:
                ((Dispatcher) target).setResult((Result) argument);
                return;
            case 22:
                ArrayList consumer2 = (ArrayList) target;
                Item selectionSet = (Item) argument;
                // Acts only if the item is still in the list; removing it first makes a second run
                // for the same item do nothing. The item's state is then applied to its owner's
                // view, and checkNotNull throws if that view is null.
                if (consumer2.contains(selectionSet)) {
                    consumer2.remove(selectionSet);
                    View root = selectionSet.owner.view;
                    int i = selectionSet.state;
                    Checks.checkNotNull("view", root);
                    ViewStates.apply(root, i);
                    return;
                }
                return;
            case 23:
                MultiTypeHolder multiTypeHolder = (MultiTypeHolder) target;
                Diff diff = (Diff) argument;
                Holder holder = (Holder) ((Loader) multiTypeHolder.loader).holder;
                holder.getClass();
                SourceState sourceState2 = (SourceState) holder.value;
                // checkState throws unless the loader's holder contains an active source state.
                StateChecks.checkState(sourceState2.active);
                Items items = diff.entries;
                HashSet resumedItems = sourceState2.resumedItems;
                ItemIterator itemIterator = items.listIterator(0);
                while (itemIterator.hasNext()) {
                    Entry entry = (Entry) itemIterator.next();
                    String str4 = entry.sourceId;
                    contentMetadata = entry.uris;
                    String str5 = entry.targetId;
                    // An entry applies only when its source id has been resumed and its target id
                    // has not; the target id is added afterwards, so the same entry is not applied
                    // twice.
                    if (resumedItems.contains(str4) && !resumedItems.contains(str5)) {
                        ItemBuilder builder = new ItemBuilder(4);
                        ItemBuilder builder2 = new ItemBuilder(4);
                        Items itemBuilder = sourceState2.sources;
                        ReadOnlyMap map = contentMetadata.overrides;
                        int d = itemBuilder.size();
                        // For each source, builds the URI for the target id: an override keyed by
                        // the source's descriptor key wins, otherwise the URI is derived from the
                        // source URI and the entry's uris. builder collects the new URIs and
                        // builder2 the original URIs at the same positions.
                        for (int i2 = 0; i2 < d; i2++) {
                            Source source = (Source) itemBuilder.get(i2);
                            Uri uri3 = (Uri) source.uriMap.get(str4);
                            String str6 = source.descriptor.key;
                            // A source with no URI for the source id fails here with
                            // NullPointerException.
                            uri3.getClass();
                            Uri build;
                            if (map.containsKey(str6)) {
                                build = (Uri) map.get(str6);
                                build.getClass();
                            } else {
                                build = SourceState.buildUri(uri3, contentMetadata).build();
                            }
                            if (build != null) {
                                builder.add(build);
                                builder2.add(uri3);
                            }
                        }
                        // The same pair of new and original URI lists is added for the entry to
                        // each of the three entry lists.
                        SourceState.addToList(entry, sourceState2.primaryEntries, builder, builder2);
                        SourceState.addToList(entry, sourceState2.secondaryEntries, builder, builder2);
                        SourceState.addToList(entry, sourceState2.tertiaryEntries, builder, builder2);
                        resumedItems.add(str5);
                        ListenerHolder listenerHolder2 = sourceState2.listenerHolder;
                        if (listenerHolder2 != null) {
                            ItemList contentUris = builder.build();
                            ItemList originUris = builder2.build();
                            HashMap internalStore = ((Store) listenerHolder2.target).entries;
                            // The two lists must stay paired by index; the cache entry of each
                            // original URI is then reused for its new URI, which is mapped under
                            // the target id.
                            StateChecks.checkState(contentUris.count == originUris.count);
                            for (int i3 = 0; i3 < contentUris.count; i3++) {
                                CacheEntry cacheEntry2 = (CacheEntry) internalStore.get(originUris.get(i3));
                                cacheEntry2.getClass();
                                Uri uri4 = (Uri) contentUris.get(i3);
                                cacheEntry2.playlist.uris.put(str5, uri4);
                                HashMap uriFetches = cacheEntry2.fetches;
                                // A fetch that already exists for the new URI gains the target id;
                                // otherwise a new fetch is created for that URI.
                                UriFetch uriFetch2 = (UriFetch) uriFetches.get(uri4);
                                if (uriFetch2 == null) {
                                    uriFetches.put(uri4, new UriFetch(cacheEntry2.loader, uri4, str5));
                                } else {
                                    uriFetch2.ids.add(str5);
                                }
                                // Also stores the cache entry under the new URI, so later lookups
                                // by that URI find the same entry.
                                internalStore.put(uri4, cacheEntry2);
                            }
                        }
                    }
                }
                // After all entries are applied, the diff's position becomes pending and an update
                // runs, the same update that kind 5 triggers while a position is pending.
                sourceState2.pendingPosition = diff.position;
                sourceState2.update(-9223372036854775807L);
                return;
            case 24:
                Wrapper wrapper = (Wrapper) target;
                VideoDimensions playbackInfo = (VideoDimensions) argument;
                ((Dispatcher2) wrapper.dispatcher).listener.onSizeChanged(playbackInfo);
                return;
            case 25:
                SessionHolder sessionHolder3 = (SessionHolder) target;
                VideoDimensions playbackState = (VideoDimensions) argument;
                StateOwner stateOwner3 = sessionHolder3.stateOwner;
                String str8 = Util.tag;
                VideoPlayer player = stateOwner3.player;
                // The new size is stored before listeners receive event 25, so a listener that
                // reads the player sees it.
                player.pendingState = playbackState;
                player.listeners.send(25, new StateEvent(playbackState));
                return;
            case 26:
                reportCounters();
                return;
            case 27:
                SessionHolder sessionHolder5 = (SessionHolder) target;
                PlayerBinding operation2 = (PlayerBinding) argument;
                StateOwner stateOwner5 = sessionHolder5.stateOwner;
                String str10 = Util.tag;
                MoveItemBinding.bind(stateOwner5.player.secondaryBindings, operation2);
                return;
            case 28:
                TextureSurfaceHolder surfaceHolder = (TextureSurfaceHolder) target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) argument;
                SurfaceTexture surfaceTexture2 = surfaceHolder.surfaceTexture;
                Surface surface = surfaceHolder.surface;
                // The new texture is wrapped and stored, and every owner's player gets the new
                // surface before the previous texture and surface are released. The loop iterates
                // a snapshot of the owners list.
                Surface surface2 = new Surface(surfaceTexture);
                surfaceHolder.surfaceTexture = surfaceTexture;
                surfaceHolder.surface = surface2;
                for (StateOwner stateOwner6 : (CopyOnWriteArrayList<StateOwner>) surfaceHolder.owners) {
                    stateOwner6.player.setVideoSurface(surface2);
                }
                if (surfaceTexture2 != null) {
                    surfaceTexture2.release();
                }
                if (surface != null) {
                    surface.release();
                    return;
                }
                return;
        }
    }


    /**
     * Sets the kind to 22, with the list as the target and the item as the argument.
     */
    public DispatchRunnable2LibraryCopy(ArrayList diff, Item selectionSet, Config selectionSetIndex) {
        kind = 22;
        this.target = diff;
        this.argument = selectionSet;
    }
}

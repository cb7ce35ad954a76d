/*
 * Callback roles for a steering-manifest loader, a segment-index merger, a UI-state holder, a
 * barcode scan launcher, inset and scroll handlers, menu forwarding and a few platform wrappers.
 * The four loader callbacks share one SteeringTracker payload: each drops its event while the
 * tracker is inactive and otherwise reports to the tracker's dispatcher, and the completed and
 * error paths also post a delayed TrackerRunnable to the tracker's handler. For segment merging,
 * putSegment is called for each segment before buildSegmentTable flattens them in insertion order.
 * updateState and getCurrentState share one MutableState, which updateState changes only through
 * compare-and-set.
 */
package app.media.mp4;

import app.audio.RetryTimer;
import app.audio.DispatchRunnable2;
import app.audio.TaggedRunnable;
import app.error.MlKitException;
import app.util.TaskUtils;
import app.util.ArgumentChecks;
import app.util.ClickHandler;

import availability.Availability;

import binder.BinderProxy;
import binder.ParcelWriter;

import board.BoardEditorListener;

import checks.Checks;

import client.ClientWrapper;
import client.ServiceProxy;

import compat.LegacyContentInfo;

import contentinfo.PlatformContentInfo;

import datasource.HttpStatusException;

import dialog.EdgeToEdgeCallback;
import dialog.GameChatDialog;

import errors.UnexpectedValueException;

import events.EventDispatcher;

import exec.MainExecutor;

import extractor.SegmentIndex;

import flowinternal.NullSurrogate;


import install.ModuleInstaller;

import loader.LoadErrorAction;
import loader.Loadable;
import loader.Loader;
import loader.LoaderCallback;
import loader.ParsingLoadable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity;

import ir.galvemex.app.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import menu.MenuCallback;
import menu.MenuModel;

import menuhost.MenuProviderEntry;

import message.MessageBase;

import mediautil.HandlerWrapper;
import mediautil.MediaUtil;

import params.CallArguments;

import remote.RemoteCall;

import scanner.BarcodeScannerImpl;

import shape.AdjustedCornerValue;
import shape.CornerValue;
import shape.RelativeCornerValue;
import shape.ShapeOwner;

import source.LoadEventInfo;

import state.IdleState;
import state.ProgressState;
import state.ReplaceableState;
import state.TerminalState;
import state.UiState;

import stateflow.MutableState;

import steering.SteeringManifest;
import steering.SteeringTracker;
import steering.TrackerRunnable;

import tasks.CancellationSource;
import tasks.CompleteListener;
import tasks.Continuation;
import tasks.ListenerEntry;
import tasks.PendingTask;
import tasks.SuccessListener;
import tasks.TaskCompletion;
import tasks.TaskExecutors;

import viewcompat.FlingTarget;
import viewcompat.InsetsListener;
import viewcompat.SoftKeyboardController30;
import viewcompat.SoftKeyboardControllerLegacy;
import viewcompat.ViewInsets;

import widget.MenuItemClickListener;

/**
 * Its app part, the 401 authenticator, now stands in auth.AuthHandler; what is left copies library
 * internals (Material, ML Kit, media3, Firebase, androidx) that no public API offers, so this file
 * stays out of the build.
 *
 * One class serving many callback roles. The role is chosen by type, and payload holds the object
 * that role works on. Each method casts payload to what it expects, so calling a method that
 * belongs to another role throws ClassCastException.
 */
public final class MultiTypeHolder
    implements MenuCallback,
        MenuItemClickListener,
        LoaderCallback,
        CompleteListener,
        SuccessListener,
        Continuation,
        InsetsListener,
        FlingTarget,
        RemoteCall {
  /**
   * Role code, fixed at construction; the one-int constructor and onApplyWindowInsets branch on
   * it.
   */
  public final int type;
  /**
   * Not final, and the (int, boolean) constructor leaves it null.
   */
  public Object payload;

  /**
   * Code 15 gets an empty LinkedHashMap for putSegment and buildSegmentTable, 25 an AtomicInteger
   * at zero, and 26 a MutableState starting at IdleState.INSTANCE. Every other code gets a fresh
   * PendingTask.
   */
  public MultiTypeHolder(int type) {
    this.type = type;
    switch (type) {
      case 15:
        this.payload = new LinkedHashMap<>();
        break;
      case 25:
        this.payload = new AtomicInteger(0);
        break;
      case 26:
        this.payload = new MutableState(IdleState.INSTANCE);
        break;
      default:
        this.payload = new PendingTask();
        break;
    }
  }

  /**
   * Wraps the platform CollectionItemInfo built from the same six arguments, with role 11.
   */
  public static MultiTypeHolder obtainCollectionItem(
      int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean heading, boolean selected) {
    return new MultiTypeHolder(
        11,
        AccessibilityNodeInfo.CollectionItemInfo.obtain(
            rowIndex, rowSpan, columnIndex, columnSpan, heading, selected));
  }

  /**
   * A zero offset returns false and leaves the view alone. Otherwise any running motion is stopped
   * first, then the offset is truncated toward zero before being passed on, so 2.7f becomes 2 and
   * -2.7f becomes -2.
   */
  @Override
  public boolean scrollBy(float f) {
    if (f == 0.0f) {
      return false;
    }

    stopScroll();
    NestedScrollView scrollView = (NestedScrollView) payload;
    scrollView.j((int) f);
    return true;
  }

  /**
   * Generic throw: T is inferred as unchecked, so a checked Throwable passes out unwrapped. The
   * RuntimeException return type only lets callers write throw rethrow(t); it never returns.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
    throw (T) th;
  }

  /**
   * Payload is the CallArguments written into a parcel taken from the service. The call is made
   * with code 1, no reply parcel and flags 1. The parcel is recycled even when transact throws,
   * and the completion gets its null result only after transact returns. Any Throwable, checked or
   * not, is rethrown unchanged.
   */
  @Override
  public void accept(Object object, Object object2) {
    try {
      TaskCompletion completion = (TaskCompletion) object2;
      ServiceProxy service = (ServiceProxy) ((ClientWrapper) object).getService();
      CallArguments arguments = (CallArguments) payload;
      Parcel parcel = service.obtainData();
      ParcelWriter.writeParcelable(parcel, arguments);
      try {
        service.remote.transact(1, parcel, null, 1);
      } finally {
        parcel.recycle();
      }
      completion.setResult(null);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Payload is a CountDownLatch; each call lowers its count by one, and a waiting thread is
   * released at zero.
   */
  @Override
  public void onDone(PendingTask task) {
    ((CountDownLatch) payload).countDown();
  }

  /**
   * The result is ignored; the call marks complete the task of the TaskCompletion held in the
   * BoardEditorListener's value.
   */
  @Override
  public void onResult(Object result) {
    ((TaskCompletion) ((BoardEditorListener) payload).value).task.markComplete();
  }

  /**
   * Reads the view's M listener, which must be another MultiTypeHolder whose payload is a Toolbar.
   * The providers are tried in list order, and the first whose owner's dispatchItemSelected
   * returns true ends the search with true. It returns false when there is no listener or no
   * provider handles the item.
   */
  @Override
  public boolean onMenuItemClick(MenuModel menu, MenuItem item) {
    Toolbar toolbar;
    MenuItemClickListener tmpListener = ((ActionMenuView) payload).M;
    if (tmpListener != null) {
      toolbar = (Toolbar) ((MultiTypeHolder) tmpListener).payload;
      for (MenuProviderEntry provider : (CopyOnWriteArrayList<MenuProviderEntry>) toolbar.T.p) {
        if (provider.owner.dispatchItemSelected()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Code 18 copies the bottom, left and right system insets into the MessageBase and recomputes
   * its margins. Every other code treats the payload as a GameChatDialog. The insets are returned
   * as received in both cases.
   */
  @Override
  public ViewInsets onApplyWindowInsets(View v, ViewInsets insets) {
    switch (type) {
      case 18:
        {
          MessageBase views = (MessageBase) payload;
          views.extraBottomInset = insets.getSystemWindowInsetBottom();
          views.extraLeftInset = insets.getSystemWindowInsetLeft();
          views.extraRightInset = insets.getSystemWindowInsetRight();
          views.updateMargins();
          break;
        }
      default:
        {
          GameChatDialog bottomSheetDialog = (GameChatDialog) payload;
          EdgeToEdgeCallback tmpListener2 = bottomSheetDialog.edgeToEdgeCallback;
          if (tmpListener2 != null) {
            // The previous callback is removed before it is replaced, so the behavior's list does
            // not keep one built from older insets.
            bottomSheetDialog.behavior.n0.remove(tmpListener2);
          }
          bottomSheetDialog.edgeToEdgeCallback =
              new EdgeToEdgeCallback(bottomSheetDialog.bottomSheet, insets);
          bottomSheetDialog.edgeToEdgeCallback.setWindow(bottomSheetDialog.getWindow());
          BottomSheetBehavior bottomSheetBehavior = bottomSheetDialog.behavior;
          EdgeToEdgeCallback callback = bottomSheetDialog.edgeToEdgeCallback;
          ArrayList arrayList = bottomSheetBehavior.n0;
          // The contains check keeps the new callback from being registered twice.
          if (!arrayList.contains(callback)) {
            arrayList.add(callback);
          }
          break;
        }
    }
    return insets;
  }

  /**
   * Negates the view's own scroll factor.
   */
  @Override
  public float getVerticalScrollFactor() {
    return -((NestedScrollView) payload).getVerticalScrollFactorCompat();
  }

  /**
   * scrollBy calls this before every nonzero move.
   */
  @Override
  public void stopScroll() {
    NestedScrollView scrollView = (NestedScrollView) payload;
    scrollView.q.abortAnimation();
  }

  /**
   * gmsHint must be an Availability. When it reports available and an activity resolves for the
   * Play services scan action, the scan runs through the delegate activity and its pending task is
   * returned. Otherwise an install is requested and a task failed with MlKitException code 200 is
   * returned.
   */
  @Override
  public PendingTask startScan(Object gmsHint) {
    BarcodeScannerImpl RealScanner = (BarcodeScannerImpl) payload;
    Availability hint = (Availability) gmsHint;
    boolean gmsMode3 = false;
    // Use the Play services scanner only when its scan activity can be resolved
    if (hint.available) {
      Context context = RealScanner.context.getApplicationContext();
      PackageManager pm = context.getPackageManager();

      Intent intent =
          new Intent()
              .setPackage("com.google.android.gms")
              .setAction("com.google.android.gms.mlkit.ACTION_SCAN_BARCODE");
      gmsMode3 = intent.resolveActivity(pm) != null;
    }

    PendingTask returnedTask;
    // Both timestamps are taken inside the lock and travel with the scan request.
    synchronized (BarcodeScannerImpl.LOCK) {
      final long elapsedRealTime = SystemClock.elapsedRealtime();
      final long startTimeMillis = System.currentTimeMillis();
      if (gmsMode3) {
        // Handle outstanding requests
        AtomicReference outstandingRequest = BarcodeScannerImpl.pendingRequest;
        // getAndSet(null) takes any earlier stored request. Its cancellation token's task is
        // resolved with null, so at most one request stays stored.
        Pair outstandingPair = (Pair) outstandingRequest.getAndSet(null);
        if (outstandingPair != null) {
          PendingTask outstandingTask =
              (PendingTask) ((CancellationSource) outstandingPair.second).token.task;
          outstandingTask.trySetResult(null);
        }

        CancellationSource pair = new CancellationSource();
        TaskCompletion inner = new TaskCompletion(pair.token);
        // The new pair is stored before the activity starts; the next startScan call resolves its
        // token as described above.
        outstandingRequest.set(new Pair<>(inner, pair));

        Intent intent =
            new Intent(RealScanner.context, GmsBarcodeScanningDelegateActivity.class);
        intent.putExtra(
            "extra_supported_formats", RealScanner.options.formats);
        intent.putExtra(
            "extra_allow_manual_input", false);
        intent.putExtra("extra_enable_auto_zoom", true);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RealScanner.context.startActivity(intent);

        PendingTask task = inner.task;
        // The listener carries the scanner and both start timestamps and runs on the main-thread
        // executor. flushIfComplete runs it at once if the task has already finished.
        RetryTimer callback = new RetryTimer(0);
        callback.error = RealScanner;
        callback.deadlineMs = elapsedRealTime;
        callback.nextRetryMs = startTimeMillis;
        MainExecutor executor = TaskExecutors.MAIN_THREAD;
        ListenerEntry entry = new ListenerEntry(executor, callback);
        task.listenerQueue.add(entry);
        task.flushIfComplete();

        returnedTask = task;
      } else {
        // The static flag limits the install request to once per process, but every call in this
        // branch still logs event 200 and returns a failed task.
        if (!BarcodeScannerImpl.installRequested) {
          // Request the barcode module install once
          ModuleInstaller.requestInstall(RealScanner.context);
          BarcodeScannerImpl.installRequested = true;
        }
        RealScanner.logScanEvent(200, elapsedRealTime, startTimeMillis);
        returnedTask =
            TaskUtils.forException(
                new MlKitException(
                    "Waiting for the Barcode UI module to be downloaded.", 200));
      }
    }
    return returnedTask;
  }

  /**
   * Like the other loader callbacks, this drops the event while the tracker is inactive.
   */
  @Override
  public void onLoadCanceled(
      Loadable loadEventInfo, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    ParsingLoadable loadable = (ParsingLoadable) loadEventInfo;
    SteeringTracker dashLoader = (SteeringTracker) payload;
    if (!dashLoader.active) return;
    LoadEventInfo loadEventInfoWrap = SteeringTracker.createLoadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs);
    EventDispatcher mediaSourceEventDispatcher = (EventDispatcher) dashLoader.dispatcher;
    mediaSourceEventDispatcher.loadCanceled(loadEventInfoWrap, 8, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
  }

  /**
   * Segments are keyed by their first timestamp. An empty segment is ignored, and a later segment
   * with an already stored first time is dropped, keeping the first one. The map's insertion order
   * is the order buildSegmentTable concatenates in.
   */
  public void putSegment(SegmentIndex segment) {
    Map<Long, SegmentIndex> segments = (LinkedHashMap<Long, SegmentIndex>) payload;
    if (segment.timesUs.length > 0 && !segments.containsKey(segment.timesUs[0])) segments.put(segment.timesUs[0], segment);
  }

  /**
   * Always returns DONT_RETRY; any retry is scheduled on the tracker's handler instead. A non-HTTP
   * error maps to Integer.MAX_VALUE, so it matches neither 410 nor 429 and takes the manifest
   * branch.
   */
  @Override
  public LoadErrorAction onLoadError(
      Loadable loadEventInfo,
      long elapsedRealtimeMs,
      long loadDurationMs,
      IOException error,
      int errorCount) {
    ParsingLoadable loadable = (ParsingLoadable) loadEventInfo;
    SteeringTracker dashLoader = (SteeringTracker) payload;
    if (!dashLoader.active) {
      return Loader.DONT_RETRY;
    }
    int responseCode =
        error instanceof HttpStatusException ? ((HttpStatusException) error).responseCode : Integer.MAX_VALUE;
    long blockDurationMs;
    // HTTP 410 releases the loader, cancels pending handler work and leaves the block duration
    // unset, so no reload is posted.
    if (responseCode == 410) {
      ((Loader) dashLoader.loader).release(null);
      ((HandlerWrapper) dashLoader.handler).cancelPending();
      blockDurationMs = -9223372036854775807L;
    } else {
      // Default delay of 300,000 ms, five minutes.
      blockDurationMs = 300_000L;
      if (responseCode == 429) {
        Map<String, List<String>> responseHeaders = loadable.dataSource.responseHeaders;
        List<String> retryAfterList = responseHeaders.get("Retry-After");
        // Only the first Retry-After value is read, as whole seconds; "120" gives 120,000 ms. An
        // unparsable value logs a warning and keeps 300,000.
        if (retryAfterList != null) {
          try {
            long retryAfterS = Long.parseLong(retryAfterList.get(0));
            blockDurationMs = retryAfterS * 1000;
          } catch (NumberFormatException e) {
            MediaUtil.logWarning("SteeringManifestTracker", "Retry-After header string doesn't contain a parsable long");
          }
        }
      } else {
        SteeringManifest manifest = (SteeringManifest) dashLoader.manifest;
        // Other errors use the manifest's reload interval when it is known.
        if (manifest != null && manifest.reloadIntervalMs != -9223372036854775807L)
          blockDurationMs = manifest.reloadIntervalMs;
      }
    }
    if (blockDurationMs != -9223372036854775807L) {
      HandlerWrapper handlerWrapper = (HandlerWrapper) dashLoader.handler;
      handlerWrapper.handler.postDelayed(new TrackerRunnable(dashLoader, 1), blockDurationMs);
    }
    // The flag is true only in the 410 case; it is passed both to the callback-handler runnable
    // and to loadError.
    boolean datSourceBlacklisted = blockDurationMs == -9223372036854775807L;
    ((HandlerWrapper) dashLoader.callbackHandler).post(
        new DispatchRunnable2(this, error, datSourceBlacklisted));
    LoadEventInfo loadEventInfoWrap = SteeringTracker.createLoadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs);
    EventDispatcher mediaSourceEventDispatcher = (EventDispatcher) dashLoader.dispatcher;
    mediaSourceEventDispatcher.loadError(
        loadEventInfoWrap,
        8,
        error,
        datSourceBlacklisted);
    return Loader.DONT_RETRY;
  }

  /**
   * Stores the new manifest, posts it to the callback handler, updates the tracker URI, schedules
   * the next reload and then reports completion.
   */
  @Override
  public void onLoadCompleted(Loadable loadEventInfo, long elapsedRealtimeMs, long loadDurationMs) {
    ParsingLoadable loadable = (ParsingLoadable) loadEventInfo;
    SteeringTracker dashLoader = (SteeringTracker) payload;
    if (!dashLoader.active) return;
    SteeringManifest manifest = (SteeringManifest) loadable.result;
    dashLoader.manifest = manifest;
    ((HandlerWrapper) dashLoader.callbackHandler).post(new TaggedRunnable(this, 23, manifest));
    Uri oldBaseUri = (Uri) dashLoader.uri;
    // When getUriIndices gives a nonnegative first index, the reload URI is taken as is; otherwise
    // it is resolved against the current URI.
    if (manifest.reloadUri != null) {
      String manifestLocation = manifest.reloadUri.toString();
      if (manifestLocation != null && MediaUtil.getUriIndices(manifestLocation)[0] != -1) {
        oldBaseUri = manifest.reloadUri;
      } else {
        oldBaseUri = MediaUtil.resolveToUri(oldBaseUri.toString(), manifest.reloadUri.toString());
      }
    }
    dashLoader.uri = oldBaseUri;
    long minimumUpdatePeriodMs = manifest.reloadIntervalMs;
    // An unset interval falls back to 300,000 ms, so the tracker keeps reloading every five
    // minutes.
    if (minimumUpdatePeriodMs == -9223372036854775807L) minimumUpdatePeriodMs = 300_000L;
    Handler handler = ((HandlerWrapper) dashLoader.handler).handler;
    handler.postDelayed(new TrackerRunnable(dashLoader, 0), minimumUpdatePeriodMs);
    LoadEventInfo loadEventInfoWrap = SteeringTracker.createLoadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs);
    EventDispatcher mediaSourceEventDispatcher = (EventDispatcher) dashLoader.dispatcher;
    mediaSourceEventDispatcher.loadCompleted(loadEventInfoWrap, 8, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
  }

  /**
   * RelativeCornerValue comes back unchanged. Anything else is wrapped with the ShapeOwner
   * payload's stroke inset negated, so an inset of 4 gives an adjustment of -4.
   */
  public CornerValue withNegatedDuration(CornerValue marker) {
    if (marker instanceof RelativeCornerValue) {
      return marker;
    }
    return new AdjustedCornerValue(-((ShapeOwner) payload).strokeInsetLength(), marker);
  }

  /**
   * Forwards to the view's H callback when it is set and does nothing otherwise.
   */
  @Override
  public void onPanelClosed(MenuModel menu) {
    BoardEditorListener menuPresenterCallback = ((ActionMenuView) this.payload).H;
    if (menuPresenterCallback != null) (menuPresenterCallback).onPanelClosed(menu);
  }

  public UiState getCurrentState() {
    return (UiState) (((MutableState) this.payload).getValue());
  }

  /**
   * Flattens every stored segment, in insertion order, into one SegmentIndex. Segments of 3 and 2
   * entries give five entries, with the second segment's sizes starting at position 3. Sizes are
   * copied by hand, and the other three arrays go through ClickHandler.concat.
   */
  public SegmentIndex buildSegmentTable() {
    LinkedHashMap<Long, SegmentIndex> segments = (LinkedHashMap<Long, SegmentIndex>) this.payload;
    ArrayList<int[]> sizesList = new ArrayList<>();
    ArrayList<long[]> offsetsList = new ArrayList<>();
    ArrayList<long[]> durationsUsList = new ArrayList<>();
    ArrayList<long[]> timesUsList = new ArrayList<>();

    long[][] offsetsArray;
    long[][] durationsUsArray;
    for (SegmentIndex segment : segments.values()) {
      sizesList.add(segment.sizes);
      offsetsList.add(segment.offsets);
      durationsUsList.add(segment.durationsUs);
      timesUsList.add(segment.timesUs);
    }
    int[][] sizesArray = (int[][]) sizesList.toArray(new int[sizesList.size()][]);
    long tableSize = 0L;
    // Summing into a long keeps the total from wrapping past Integer.MAX_VALUE.
    for (int[] sizes : sizesArray) tableSize += (long) sizes.length;
    int intTableSize = (int) tableSize;
    // The int cast matches the long sum only while the total fits in an int.
    ArgumentChecks.checkArgument(tableSize == intTableSize, "the total number of elements (%s) in the arrays must fit in an int", tableSize);
    int[] sizes = new int[intTableSize];
    int sizesPosition = 0;
    for (int[] sizesSegment : sizesArray) {
      System.arraycopy(sizesSegment, 0, sizes, sizesPosition, sizesSegment.length);
      sizesPosition += sizesSegment.length;
    }
    offsetsArray = (long[][]) offsetsList.toArray(new long[offsetsList.size()][]);
    durationsUsArray = (long[][]) durationsUsList.toArray(new long[durationsUsList.size()][]);
    long[][] timesUsArray = (long[][]) timesUsList.toArray(new long[timesUsList.size()][]);
    long[] offsets = ClickHandler.concat(offsetsArray);
    long[] durationsUs = ClickHandler.concat(durationsUsArray);
    long[] timesUs = ClickHandler.concat(timesUsArray);
    return new SegmentIndex(sizes, offsets, durationsUs, timesUs);
  }

  /**
   * Works under the dispatcher's monitor and reads the payload again inside it. The preview-failed
   * message is sent to the callback handler only while the tracker is active.
   */
  public void sendPreviewFailed() {
    SteeringTracker dashLoader = (SteeringTracker) payload;
    synchronized (dashLoader.dispatcher) {
      dashLoader = (SteeringTracker) payload;
      if (dashLoader.active)
        ((Handler) dashLoader.callbackHandler)
          .obtainMessage(R.id.zxing_preview_failed).sendToTarget();
    }
  }

  /**
   * Compare-and-set loop that repeats whenever another thread changes the value between the read
   * and the set.
   */
  public void updateState(UiState newState) {
    Checks.checkNotNull("newState", newState);
    MutableState state = (MutableState) payload;
    Object expect;
    Object update;
    Object _update;
    do {
      expect = state.getValue();
      UiState current = (UiState) expect;
      // ReplaceableState or IdleState.INSTANCE is always replaced by the new state.
      if (current instanceof ReplaceableState || Checks.areEqual(current, IdleState.INSTANCE))
        update = newState;
      else {
        if (current instanceof ProgressState) {
          // A progress state keeps the higher level and the current one on a tie: from level 2, a
          // new level 5 wins, and a new level 1 leaves level 2.
          update = newState.level > current.level ? newState : current;
        }
        else {
          // A TerminalState never changes, and any other state type throws
          // UnexpectedValueException(10).
          if (!(current instanceof TerminalState))
            throw new UnexpectedValueException(10);
          update = current;
        }
      }
      // Null on either side is mapped to NullSurrogate.NULL, so the compare and the stored value
      // use the same surrogate form.
      Object fallback = NullSurrogate.NULL;
      if (expect == null) expect = fallback;
      _update = update;
      if (_update == null) _update = fallback;
    } while (!state.compareAndSet(expect, _update));
  }

  /**
   * Same path as onLoadCanceled, with the retry count passed through.
   */
  @Override
  public void onLoadStarted(
      Loadable loadEventInfo,
      long elapsedRealtimeMs,
      long loadDurationMs,
      int retryCount) {
    ParsingLoadable loadable = (ParsingLoadable) loadEventInfo;
    SteeringTracker dashLoader = (SteeringTracker) payload;
    if (!dashLoader.active) return;
    LoadEventInfo loadEventInfoWrap = SteeringTracker.createLoadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs);
    EventDispatcher mediaSourceEventDispatcher = (EventDispatcher) dashLoader.dispatcher;
    mediaSourceEventDispatcher.loadStarted(loadEventInfoWrap, 8, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L, retryCount);
  }

  /**
   * Stores the payload as given, for any role code.
   */
  public MultiTypeHolder(int type, Object payload) {
    this.type = type;
    this.payload = payload;
  }

  /**
   * Payload stays null until assigned.
   */
  public MultiTypeHolder(int type, boolean flag) {
    this.type = type;
  }

  /**
   * Role 9, whose BoardEditorListener payload onResult reads.
   */
  public MultiTypeHolder(MultiTypeHolder outer, BoardEditorListener payload) {
    this.type = 9;
    this.payload = payload;
  }

  /**
   * Role 8; API 30 and later get SoftKeyboardController30, and older releases get the legacy
   * controller.
   */
  public MultiTypeHolder(View view) {
    this.type = 8;
    if (Build.VERSION.SDK_INT >= 30) {
      SoftKeyboardController30 controller = new SoftKeyboardController30(view);
      controller.view = view;
      this.payload = controller;
    } else {
      this.payload = new SoftKeyboardControllerLegacy(view);
    }
  }

  /**
   * Role 28, with the shared preferences as payload. Android backup does not restore the no-backup
   * directory, so a missing marker file next to non-empty preferences means they came from a
   * restore, and the preferences are cleared.
   */
  public MultiTypeHolder(Context context) {
    this.type = 28;
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("com.google.android.gms.appid", 0);
    this.payload = sharedPreferences;
    File noBackupFilesDir = context.getNoBackupFilesDir();
    File file = new File(noBackupFilesDir, "com.google.android.gms.appid-no-backup");
    if (!file.exists()) {
      try {
        // createNewFile returns true only when this call creates the file, so clearing happens at
        // most once for each marker file.
        if (file.createNewFile()) {
          boolean empty;
          synchronized (this) {
            empty = sharedPreferences.getAll().isEmpty();
          }
          if (!empty) {
            Log.i("FirebaseMessaging", "App restored, clearing state");
            synchronized (this) {
              sharedPreferences.edit().clear().commit();
            }
          }
        }
      } catch (IOException e) {
        // Level 3 is Log.DEBUG, so the IOException is logged only when debug logging is enabled
        // for the tag.
        if (Log.isLoggable("FirebaseMessaging", 3)) {
          Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
        }
      }
    }
  }

  /**
   * Role 14; API 25 and later use the platform-backed wrapper, and older releases use the legacy
   * one.
   */
  public MultiTypeHolder(Uri uri, ClipDescription description, Uri linkUri) {
    this.type = 14;
    if (Build.VERSION.SDK_INT >= 25) {
      this.payload = new PlatformContentInfo(uri, description, linkUri);
    } else {
      this.payload = new LegacyContentInfo(uri, description, linkUri, 25);
    }
  }

  /**
   * Role 0, with the uuid as payload.
   */
  public MultiTypeHolder(UUID uuid, int version, byte[] data, UUID[] keyIds) {
    this.type = 0;
    this.payload = uuid;
  }
}

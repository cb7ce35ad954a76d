/*
 * Buffers signals from an upstream and replays them to the downstream on a Worker. The
 * AtomicInteger value counts pending drain requests. Whichever signal raises it from 0 schedules
 * run, and the drain subtracts what it handled, so only one drain runs at a time. It can take an
 * upstream's queue directly through fusion, or let the downstream poll its own queue.
 */
package rx.operators;

import app.disposables.Disposable;
import app.util.ErrorReporter;
import errors.FatalErrors;
import fuseable.QueueFuseable;
import fuseable.SimpleQueue;
import disposables.DisposableHelper;
import queues.SpscArrayQueue;
import reactive.Observer;
import reactive.Worker;

import java.util.concurrent.atomic.AtomicInteger;

public final class ObserveOnSubscriber extends AtomicInteger implements Observer, Runnable, QueueFuseable {

  public final Object downstream;
  public final Worker worker;
  public final int prefetch;
  public Disposable upstream;

  public SimpleQueue queue;
  public volatile boolean cancelled;
  public volatile boolean done;
  /**
   * Written before done is set, so a drain that reads the volatile done as true also sees the
   * error.
   */
  public Throwable error;
  public boolean outputFused;
  public int sourceMode;

  public ObserveOnSubscriber(Observer downstream, Worker worker, int prefetch) {
    this.downstream = downstream;
    this.worker = worker;
    this.prefetch = prefetch;
  }

  @Override
  public final void onSubscribe(Disposable upstream) {
    if (DisposableHelper.validate(this.upstream, upstream)) {
      this.upstream = upstream;

      if (upstream instanceof QueueFuseable) {
        QueueFuseable qs = (QueueFuseable) upstream;

        int m = qs.requestFusion();

        // synchronous fusion
        if (m == 1) {
          sourceMode = m;
          this.queue = qs;
          // A synchronous source's queue already holds every value, so the stream counts as done
          // and a drain is scheduled at once.
          done = true;

          ((Observer) downstream).onSubscribe(this);

          if (getAndIncrement() == 0) {
            worker.schedule(this);
          }

          return;
        }

        // asynchronous fusion
        if (m == 2) {
          sourceMode = m;
          this.queue = qs;

          ((Observer) downstream).onSubscribe(this);
          return;
        }
      }

      // Without fusion, values are copied into a bounded queue of prefetch slots. The queue exists
      // before downstream.onSubscribe runs, which may call requestFusion or poll.
      this.queue = new SpscArrayQueue(prefetch);

      ((Observer) downstream).onSubscribe(this);
    }
  }

  @Override
  public final void dispose() {
    if (!cancelled) {
      cancelled = true;

      upstream.dispose();
      worker.dispose();

      // The queue is cleared here only when no drain is running; otherwise the running drain sees
      // cancelled and clears it. The raised counter keeps later signals from scheduling another
      // drain.
      if (!outputFused && getAndIncrement() == 0) {
        queue.clear();
      }
    }
  }

  public final boolean checkTerminated(boolean d, boolean empty, Observer a) {
    if (cancelled) {
      queue.clear();
      return true;
    }
    // An error ends the stream as soon as done is seen and discards queued values, while plain
    // completion waits for the queue to empty.
    if (d) {
      Throwable e = error;
      if (e != null) {
        cancelled = true;
        queue.clear();
        a.onError(e);
        worker.dispose();
        return true;
      } else if (empty) {
        cancelled = true;
        a.onComplete();
        worker.dispose();
        return true;
      }
    }

    return false;
  }

  @Override
  public final void run() {
    if (outputFused) {
      runAsync();
    } else {
      runBackfused();
    }
  }

  void runAsync() {
    int missed = 1;

    final Observer a = (Observer) downstream;

    for (;;) {
      if (cancelled) {
        return;
      }

      boolean d = done;
      Throwable ex = error;

      if (d && ex != null) {
        cancelled = true;
        a.onError(error);
        worker.dispose();
        return;
      }

      // In output fusion the downstream pulls values itself through poll, so onNext(null) only
      // tells it to drain.
      a.onNext(null);

      if (d) {
        cancelled = true;
        ex = error;
        if (ex != null) {
          a.onError(ex);
        } else {
          a.onComplete();
        }
        worker.dispose();
        return;
      }

      // Signals that arrive during a pass raise the counter, so the loop repeats. Two extra
      // signals make it 3; subtracting 1 leaves 2, and the next pass subtracts 2 and exits.
      missed = addAndGet(-missed);
      if (missed == 0) {
        break;
      }
    }
  }

  void runBackfused() {
    int missed = 1;

    final SimpleQueue q = queue;
    final Observer a = (Observer) downstream;

    for (;;) {
      boolean d = done;

      if (checkTerminated(d, q.isEmpty(), a)) {
        return;
      }

      for (;;) {
        // done is read before poll. An empty result with done true therefore means every value
        // offered before completion was already emitted.
        d = done;
        Object v;

        try {
          v = q.poll();
        } catch (Throwable e) {
          FatalErrors.rethrowIfFatal(e);
          cancelled = true;
          upstream.dispose();
          q.clear();
          a.onError(e);
          worker.dispose();
          return;
        }

        boolean empty = v == null;

        if (checkTerminated(d, empty, a)) {
          return;
        }

        if (empty) {
          break;
        }

        a.onNext(v);
      }

      missed = addAndGet(-missed);
      if (missed == 0) {
        break;
      }
    }
  }

  @Override
  public final void onNext(Object value) {

    if (done) {
      return;
    }

    // in asynchronous fusion the upstream queue already holds the value
    if (sourceMode != 2) {
      // offer fails when all prefetch slots are full; the upstream is then cancelled and the drain
      // reports the stored error.
      if (!queue.offer(value)) {
        upstream.dispose();
        error = new IllegalStateException("Queue is full?!");
        done = true;
      }
    }

    if (getAndIncrement() == 0) {
      worker.schedule(this);
    }
  }

  @Override
  public final void onError(Throwable throwable) {
    if (done) {
      // A second terminal signal goes to ErrorReporter rather than downstream.
      ErrorReporter.report(throwable);
      return;
    }

    error = throwable;
    done = true;

    if (getAndIncrement() == 0) {
      worker.schedule(this);
    }
  }

  @Override
  public final void onComplete() {
    if (done) {
      return;
    }

    done = true;

    if (getAndIncrement() == 0) {
      worker.schedule(this);
    }
  }

  @Override
  public final boolean isEmpty() {
    return queue.isEmpty();
  }

  @Override
  public final Object poll() {
    return queue.poll();
  }

  @Override
  public final void clear() {
    queue.clear();
  }

  @Override
  public final int requestFusion() {
    // The downstream will pull through poll, isEmpty and clear, which use this object's queue;
    // asynchronous mode is always granted.
    outputFused = true;
    return 2;
  }

  @Override
  public final boolean offer(Object value) {
    throw new UnsupportedOperationException("Should not be called");
  }
}

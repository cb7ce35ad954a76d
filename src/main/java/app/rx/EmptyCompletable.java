/*
 * Completes every subscriber at once by sending the shared EmptyQueueDisposable through
 * onSubscribe, then onComplete. EMPTY is a reusable instance.
 */
package app.rx;

import app.reactive.Completable;
import app.reactive.CompletableObserver;

import disposables.EmptyQueueDisposable;

public final class EmptyCompletable extends Completable {
  public static final EmptyCompletable EMPTY = new EmptyCompletable();

  public EmptyCompletable() {
  }

  @Override
  public void subscribeObserver(CompletableObserver observer) {
    observer.onSubscribe(EmptyQueueDisposable.INSTANCE);
    observer.onComplete();
  }
}

/*
 * Adapts an Observer stream for a CompletableObserver. Values are dropped and only completion or
 * errors pass through. It hands itself downstream as the Disposable, so disposing from below
 * reaches the upstream. That only works after onSubscribe has stored the upstream.
 */
package rx.operators;

import app.disposables.Disposable;
import reactive.CompletableObserver;
import reactive.Observer;

public final class ForwardingObserver implements Observer, Disposable {

  public final CompletableObserver downstream;
  public Disposable upstream;

  public ForwardingObserver(CompletableObserver downstream) {
    this.downstream = downstream;
  }

  @Override
  public final void onSubscribe(Disposable upstream) {
    this.upstream = upstream;
    downstream.onSubscribe(this);
  }

  @Override
  public final void dispose() {
    upstream.dispose();
  }

  @Override
  public final void onComplete() {
    downstream.onComplete();
  }

  @Override
  public final void onError(Throwable error) {
    downstream.onError(error);
  }

  @Override
  public final void onNext(Object value) { }
}

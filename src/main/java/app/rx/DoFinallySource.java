/*
 * Wraps a Completable so each subscription runs onErrorAction on failure and onFinallyAction on
 * completion. Each subscribe creates a fresh CallbackObserver, so subscribers share no state.
 */
package app.rx;

import app.functions.Action;
import app.functions.Consumer;

import app.reactive.Completable;
import app.reactive.CompletableObserver;

public final class DoFinallySource extends Completable {
  public final Completable source;
  public final Consumer onErrorAction;
  public final Action onFinallyAction;

  public DoFinallySource(Completable source, Consumer onErrorAction, Action onFinallyAction) {
    super();
    this.source = source;
    this.onErrorAction = onErrorAction;
    this.onFinallyAction = onFinallyAction;
  }

  @Override
  public final void subscribeObserver(CompletableObserver observer) {
    CallbackObserver callbackObserver = new CallbackObserver(this, observer);
    this.source.subscribe(callbackObserver);
  }
}

/*
 * Subscribes a DelegatingObserver to a source chosen by kind. Kind 0 treats source and mapper as
 * Completables and uses mode 2. Any other kind treats source as an Observable and mapper as a
 * Mapper, and uses mode 5.
 */
package app.rx;

import app.functions.Mapper;

import app.observers.DelegatingObserver;

import app.reactive.Completable;
import app.reactive.CompletableObserver;
import app.reactive.Observable;

public final class OperatorSource extends Completable {
  public final int kind;
  public final Object mapper;
  public final Object source;

  @Override
  public final void subscribeObserver(CompletableObserver observer) {
    switch (kind) {
      case 0:
        ((Completable) source).subscribe(new DelegatingObserver(observer, 2, (Completable) mapper));
        break;
      default:
        DelegatingObserver delegatingObserver = new DelegatingObserver(observer, 5, (Mapper) mapper);
        // Downstream gets the delegating observer as its disposable before the source is
        // subscribed.
        observer.onSubscribe(delegatingObserver);
        ((Observable) source).subscribe(delegatingObserver);
        break;
    }
  }

  public OperatorSource(Object source, int kind, Object mapper) {
    super();
    this.kind = kind;
    this.source = source;
    this.mapper = mapper;
  }
}

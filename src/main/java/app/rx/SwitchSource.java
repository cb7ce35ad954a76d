/*
 * Builds a Completable whose subscribe behavior depends on kind. Kind 0 calls a Supplier anew on
 * every subscription, and kind 1 fails at once with a stored exception. Kinds 2 and 3 adapt an
 * Observable or a Completable through wrapping observers, and any other kind forwards a
 * ValueSource.
 */
package app.rx;

import app.audio.ObserverAdapter;

import app.chain.ChainedObserver;

import app.errors.Errors;

import app.functions.Supplier;

import app.reactive.Completable;
import app.reactive.CompletableObserver;
import app.reactive.CompletableSource;
import app.reactive.Observable;
import app.reactive.ValueSource;

import disposables.EmptyQueueDisposable;

import java.util.Objects;

import rx.operators.ForwardingObserver;

public final class SwitchSource extends Completable {
  public final int kind;

  public final Object source;

  @Override
  public final void subscribeObserver(CompletableObserver observer) {
    switch (kind) {
      case 0:
        CompletableSource completableSource;
        try {
          Object obj = ((Supplier) this.source).get();
          // A null from the supplier throws here and is caught below, so the observer receives an
          // error instead of the call failing.
          Objects.requireNonNull(obj, "The completableSupplier returned a null CompletableSource");
          completableSource = (CompletableSource) obj;
        }
        catch (Throwable th) {
          Errors.throwIfFatal(th);
          // Supplier failures go to the observer as an error, and nothing is subscribed.
          EmptyQueueDisposable.error(th, observer);
          break;
        }
        ((Completable) completableSource).subscribe(observer);
        break;
      case 1:
        EmptyQueueDisposable.error((Exception) this.source, observer);
        break;
      case 2:
        ((Observable) this.source).subscribe(new ObserverAdapter(15, observer));
        break;
      case 3:
        ((Completable) this.source).subscribe(new ChainedObserver(this, observer));
        break;
      default:
        ((ValueSource) this.source).subscribe(new ForwardingObserver(observer));
        break;
    }
  }

  public SwitchSource(int kind, Object source) {
    super();
    this.kind = kind;
    this.source = source;
  }
}

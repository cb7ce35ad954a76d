/*
 * Sits between a Completable source and its downstream observer, running callbacks from its
 * DoFinallySource parent before passing terminal signals on. It hands itself downstream as the
 * disposable, and dispose marks upstream as DISPOSED. After that, completion is dropped and errors
 * go to ErrorReporter. The finally action runs only on completion and the error consumer only on
 * error.
 */
package app.rx;

import app.disposables.Disposable;

import app.errors.Errors;

import app.exceptions.CompositeException;

import app.reactive.CompletableObserver;

import app.util.ErrorReporter;

import disposables.DisposableHelper;

public final class CallbackObserver implements CompletableObserver, Disposable {
  public final CompletableObserver downstream;
  public final DoFinallySource parent;
  public Disposable upstream;

  public CallbackObserver(DoFinallySource completableDoFinally, CompletableObserver downstream) {
    super();
    this.parent = completableDoFinally;
    this.downstream = downstream;
  }

  @Override
  public final void onSubscribe(Disposable disposable) {
    // Downstream sees onSubscribe only when validate accepts the new disposable.
    if (DisposableHelper.validate(this.upstream, disposable)) {
      this.upstream = disposable;
      this.downstream.onSubscribe(this);
    }
  }

  @Override
  public void dispose() {
    this.upstream.dispose();
    // Both terminal methods check this DISPOSED marker to suppress later signals.
    this.upstream = DisposableHelper.DISPOSED;
  }

  @Override
  public final void onComplete() {
    CompletableObserver observer = this.downstream;
    DoFinallySource completableDoFinally = this.parent;
    boolean notDisposed;
    if (this.upstream == DisposableHelper.DISPOSED) {
      notDisposed = false;
    } else {
      notDisposed = true;
    }
    if (notDisposed) {
      try {
        completableDoFinally.onFinallyAction.run();
      } catch (Throwable th) {
        Errors.throwIfFatal(th);
        observer.onError(th);
        return;
      }
      observer.onComplete();
    }
  }

  @Override
  public final void onError(Throwable th) {
    DoFinallySource completableDoFinally = this.parent;
    CompletableObserver observer = this.downstream;
    boolean notDisposed;
    if (this.upstream == DisposableHelper.DISPOSED) {
      notDisposed = false;
    } else {
      notDisposed = true;
    }
    // Errors arriving after disposal go to the global handler instead of downstream.
    if (!notDisposed) {
      ErrorReporter.report(th);
      return;
    }
    try {
      completableDoFinally.onErrorAction.accept(th);
    } catch (Throwable th2) {
      Errors.throwIfFatal(th2);
      // Both the original error and the consumer's failure reach downstream as one
      // CompositeException.
      th = new CompositeException(th, th2);
    }
    observer.onError(th);
  }
}

/*
 * Atomic helpers for a slot that holds the current Disposable. The DISPOSED constant is a terminal
 * marker, and once it is stored the slot refuses new values. disposeReference stores the marker
 * and disposes whatever it displaced. replace and setOnce dispose the incoming value instead when
 * the slot is already terminal.
 */
package disposables;

import errors.ProtocolViolationException;

import java.util.concurrent.atomic.AtomicReference;

import app.disposables.Disposable;

import util.ErrorReporter;

public enum DisposableHelper implements Disposable {
   DISPOSED;

   /**
    * The first read skips the write when the slot is already disposed. getAndSet lets only one
    * concurrent caller receive, and so dispose, the previous value.
    */
   public static void disposeReference(AtomicReference reference) {
      Disposable current = (Disposable) reference.get();
      DisposableHelper disposed = DISPOSED;
      if (current != disposed) {
         Disposable previous = (Disposable) reference.getAndSet(disposed);
         if (previous != disposed && previous != null) {
            previous.dispose();
         }
      }
   }

   public static boolean isDisposed(Disposable disposable) {
      return disposable == DISPOSED;
   }

   // Swaps in the new disposable without disposing the previous one.
   public static boolean replace(AtomicReference reference, Disposable disposable) {
      while (true) {
         Disposable old = (Disposable) reference.get();
         if (old == DISPOSED) {
            if (disposable != null) {
               disposable.dispose();
            }
            return false;
         }

         // Retries the compare-and-set while the slot still holds old. If another thread changed
         // the slot, the outer loop rereads it, so a concurrent dispose is noticed.
         do {
            if (reference.compareAndSet(old, disposable)) {
               return true;
            }
         } while (reference.get() == old);
      }
   }

   /**
    * Succeeds only on an empty slot. Otherwise the new value is disposed, and an error is reported
    * unless the slot was disposed.
    */
   public static boolean setOnce(AtomicReference reference, Disposable disposable) {
      do {
         if (reference.compareAndSet(null, disposable)) {
            return true;
         }
      } while (reference.get() == null);
      disposable.dispose();
      if (reference.get() != DISPOSED) {
         ErrorReporter.report(new ProtocolViolationException("Disposable already set!"));
      }
      return false;
   }

   /**
    * Returns false when current is already set, after disposing next and reporting the error.
    */
   public static boolean validate(Disposable current, Disposable next) {
      if (current != null) {
         next.dispose();
         ErrorReporter.report(new ProtocolViolationException("Disposable already set!"));
         return false;
      }
      return true;
   }

   @Override
   public void dispose() {
   }
}

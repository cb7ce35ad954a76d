/*
 * Stateless queue-disposable constants that are always empty: poll returns null, offer throws, and
 * clear and dispose do nothing.
 */
package disposables;

import fusion.QueueDisposable;

import observers.Observer;

public enum EmptyQueueDisposable implements QueueDisposable {
   INSTANCE,
   NEVER;

   /**
    * Terminates an observer at once, calling onSubscribe with INSTANCE before onError.
    */
   public static void error(Throwable throwable, Observer observer) {
      observer.onSubscribe(INSTANCE);
      observer.onError(throwable);
   }

   @Override
   public void clear() {
   }

   @Override
   public void dispose() {
   }

   @Override
   public boolean isEmpty() {
      return true;
   }

   @Override
   public boolean offer(Object value) {
      throw new UnsupportedOperationException("Should not be called!");
   }

   @Override
   public Object poll() {
      return null;
   }

   @Override
   public int fusionMode() {
      return 2;
   }
}

/*
 * Observable operator that moves signal delivery onto a Scheduler's worker. A ScalarSupplier
 * scheduler gets no hop, and the observer subscribes straight to the source. Any other scheduler
 * yields a fresh worker per subscription. That worker is wrapped with the observer in an
 * ObserveOnSubscriber whose buffer holds prefetch values.
 */
package rx.operators;

import schedulers.ScalarSupplier;
import reactive.Observable;
import reactive.Observer;
import reactive.Scheduler;
import reactive.Worker;

public final class ObserveOnOperator extends UpstreamOperator {

    public final Scheduler scheduler;
    public final int prefetch;

    public ObserveOnOperator(Observable source, Scheduler scheduler, int prefetch) {
        super(source);
        this.scheduler = scheduler;
        this.prefetch = prefetch;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        if (scheduler instanceof ScalarSupplier) {
            source.subscribe(observer);
        } else {
            Worker worker = scheduler.createWorker();
            final ObserveOnSubscriber observeOnSubscriber = new ObserveOnSubscriber(observer, worker, prefetch);
            source.subscribe(observeOnSubscriber);
        }
    }
}

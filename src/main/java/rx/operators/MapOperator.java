/*
 * Observable operator that puts a MapObserver, built from the selector and error handler, between
 * the source and each subscriber. Every subscription creates its own MapObserver and subscribes it
 * to the source.
 */
package rx.operators;

import observers.MapObserver;
import reactive.Observable;
import reactive.Observer;
import functions.ErrorHandler;
import functions.Selector;

public final class MapOperator extends UpstreamOperator {

    public final Selector selector;
    public final ErrorHandler errorHandler;

    public MapOperator(Observable source, Selector selector, ErrorHandler errorHandler) {
        super(source);
        this.selector = selector;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        final MapObserver mapObserver = new MapObserver(observer, selector, errorHandler);
        source.subscribe(mapObserver);
    }
}

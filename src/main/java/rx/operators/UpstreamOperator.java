/*
 * Base for operators that keep the Observable they subscribe to.
 */
package rx.operators;

import io.reactivex.rxjava3.core.Observable;

public abstract class UpstreamOperator extends Observable {

    public final Observable source;

    public UpstreamOperator(Observable source) {
        this.source = source;
    }
}

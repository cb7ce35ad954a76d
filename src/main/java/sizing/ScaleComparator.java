/*
 * Orders Dimension values by a SizeStrategy score against a fixed target, highest score first, so
 * a sorted list starts with the best candidate.
 */
package sizing;

import java.util.Comparator;

import app.vision.Dimension;

public final class ScaleComparator implements Comparator {
    public final SizeStrategy strategy;
    public final Dimension target;

    public ScaleComparator(SizeStrategy strategy, Dimension target) {
        this.strategy = strategy;
        this.target = target;
    }

    @Override
    public final int compare(Object a, Object b) {
        Dimension aDimension = (Dimension) a;
        Dimension bDimension = (Dimension) b;
        SizeStrategy sizeStrategy = strategy;
        Dimension dimension = target;
        // The arguments are swapped to give descending order. Scores are recomputed on every
        // comparison.
        return Float.compare(sizeStrategy.score(bDimension, dimension), sizeStrategy.score(aDimension, dimension));
    }
}

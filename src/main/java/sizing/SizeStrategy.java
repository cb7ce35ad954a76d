/*
 * Contract for ranking sizes against a target and placing the chosen one.
 */
package sizing;

import android.graphics.Rect;

import app.vision.Dimension;

public abstract class SizeStrategy {

    public abstract float score(Dimension dimension, Dimension incomings);

    public abstract Rect cropRect(Dimension dimension, Dimension to);
}

/*
 * Draws a line chart of evaluation scores over game positions. setScores copies the list, updates
 * the accessibility description and asks for a redraw. onDraw fills the background and draws grid
 * lines at one quarter, one half and three quarters of the height. With two or more scores, it
 * then draws a polyline with points spread evenly across the width and a dot on the first point.
 * Scores are clamped to ±1000, with 0 on the middle line and positive values above it.
 */
package ir.galvemex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.color.MaterialColors;

import ir.galvemex.app.R;

import java.util.ArrayList;
import java.util.List;

public final class EvaluationChartView extends View {
    public final Paint gridPaint = new Paint(1);
    public final Paint linePaint = new Paint(1);
    public final Paint dotPaint = new Paint(1);
    public final Path path = new Path();
    /**
     * A raw list of Integer values that onDraw casts back on each read.
     */
    public final ArrayList scores = new ArrayList();

    public EvaluationChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gridPaint.setStrokeWidth(dpToPx(1.0f));
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(dpToPx(2.5f));
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint.setStrokeJoin(Paint.Join.ROUND);
        this.dotPaint.setStyle(Paint.Style.FILL);
        setMinimumHeight(dpToPx(140.0f));
        setContentDescription("نمودار ارزیابی بازی");
    }

    public final int dpToPx(float dp) {
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int chartBackground = MaterialColors.getColor(this, R.attr.colorSurfaceContainerHigh);
        int grid = MaterialColors.getColor(this, R.attr.colorOutlineVariant);
        int line = MaterialColors.getColor(this, R.attr.colorPrimary);
        canvas.drawColor(chartBackground);
        this.gridPaint.setColor(grid);
        float mid = getHeight() / 2.0f;
        canvas.drawLine(0.0f, mid, getWidth(), mid, this.gridPaint);
        canvas.drawLine(0.0f, getHeight() / 4.0f, getWidth(), getHeight() / 4.0f, this.gridPaint);
        canvas.drawLine(0.0f, (getHeight() * 3.0f) / 4.0f, getWidth(), (getHeight() * 3.0f) / 4.0f, this.gridPaint);
        // With fewer than two scores there is no line to draw, so only the background and grid
        // appear.
        if (this.scores.size() < 2) {
            return;
        }
        this.path.reset();
        // A 20 dp margin keeps extreme scores off the edges. The floor of 1 keeps the scale
        // positive on very short views.
        float usable = Math.max(1.0f, getHeight() - dpToPx(20.0f));
        for (int i = 0; i < this.scores.size(); i++) {
            // The first point sits at x 0 and the last at the full width: with 5 scores on a width
            // of 400, x is 0, 100, 200, 300 and 400.
            float x = (float) (getWidth() * i) / (this.scores.size() - 1);
            // Example with height 200 at density 1: mid is 100 and usable is 180. A score of 500
            // gives 100 - 0.5*180/2 = 55. A score of 1500 is clamped to 1000 and gives 10, and
            // -1000 gives 190.
            float y = mid - ((Math.max(-1000, Math.min(1000, ((Integer) this.scores.get(i)).intValue())) / 1000.0f) * usable) / 2.0f;
            if (i == 0) {
                this.path.moveTo(x, y);
            } else {
                this.path.lineTo(x, y);
            }
        }
        this.linePaint.setColor(line);
        canvas.drawPath(this.path, this.linePaint);
        this.dotPaint.setColor(line);
        // The dot at x 0 uses the same formula, so it marks the starting point of the line with a
        // 3 dp radius.
        canvas.drawCircle(0.0f, mid - ((Math.max(-1000, Math.min(1000, ((Integer) this.scores.get(0)).intValue())) / 1000.0f) * usable) / 2.0f, dpToPx(3.0f), this.dotPaint);
    }

    /**
     * A null list clears the chart. The new scores are copied, so later changes to the caller's
     * list do not affect it.
     */
    public void setScores(List<Integer> nextScores) {
        this.scores.clear();
        if (nextScores != null) {
            this.scores.addAll(nextScores);
        }
        setContentDescription("نمودار ارزیابی بازی در " + this.scores.size() + " موقعیت");
        invalidate();
    }
}

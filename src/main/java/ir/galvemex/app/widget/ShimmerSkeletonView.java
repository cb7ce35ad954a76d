/*
 * Draws a loading placeholder: three rounded bars filled with a light gradient band that sweeps
 * across them. An animator, created when the view is attached, moves progress from 0 to 1 every
 * 1150 ms and repeats. Each update redraws the view, and detaching cancels the animator.
 */
package ir.galvemex.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public final class ShimmerSkeletonView extends View {
    public static final int INITIAL_VALUE = 0;

    public final Paint paint;
    public ValueAnimator animator;
    public float progress;

    public ShimmerSkeletonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint(1);
        // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip this purely decorative
        // view.
        setImportantForAccessibility(2);
    }

    public final float dpToPx(float dp) {
        return getResources().getDisplayMetrics().density * dp;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on every attach. The previous one was cancelled in
        // onDetachedFromWindow.
        ValueAnimator newAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator = newAnimator;
        newAnimator.setDuration(1150L);
        // -1 is ValueAnimator.INFINITE.
        this.animator.setRepeatCount(-1);
        this.animator.addUpdateListener(updated -> {
            this.progress = (Float) updated.getAnimatedValue();
            invalidate();
        });
        this.animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        ValueAnimator animator = this.animator;
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The band starts at x and is 0.7 of the width wide. With a width of 1000, progress 0 puts
        // it at -800 to -100, fully off the left edge, and progress 1 puts it at 1000 to 1700, off
        // the right edge. The band therefore enters and leaves completely.
        float x = ((getWidth() * 1.8f) * this.progress) - (getWidth() * 0.8f);
        // The first and last colours are equal, and CLAMP extends them beyond the band, so the
        // bars keep one base colour outside the highlight.
        Shader shader = new LinearGradient(x, 0.0f, (getWidth() * 0.7f) + x, 0.0f, new int[]{406477641, 1308622847, 406477641}, null, Shader.TileMode.CLAMP);
        this.paint.setShader(shader);
        float radius = dpToPx(14.0f);
        // The bars share a 14 dp left inset and corner radius: a full-width bar from 8 to 70 dp, a
        // bar ending at 72% of the width from 82 to 102 dp, and another full-width bar from 114 to
        // 154 dp.
        canvas.drawRoundRect(dpToPx(14.0f), dpToPx(8.0f), getWidth() - dpToPx(14.0f), dpToPx(70.0f), radius, radius, this.paint);
        canvas.drawRoundRect(dpToPx(14.0f), dpToPx(82.0f), getWidth() * 0.72f, dpToPx(102.0f), radius, radius, this.paint);
        canvas.drawRoundRect(dpToPx(14.0f), dpToPx(114.0f), getWidth() - dpToPx(14.0f), dpToPx(154.0f), radius, radius, this.paint);
    }
}

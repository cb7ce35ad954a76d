/*
 * Scores candidate preview sizes against a target size and computes where a chosen preview sits in
 * target coordinates. Mode 0 scales with scaleToFit, mode 1 with scaleToFill, and any other mode
 * compares the raw sizes. Each score multiplies a size penalty by a shape penalty, so larger
 * values mean a closer match. A preview with a zero or negative side always scores 0.
 */
package sizing;

import android.graphics.Rect;
import android.util.Log;

import app.vision.Dimension;

public final class ModeScaleStrategy extends SizeStrategy {

    public final int mode;

    public ModeScaleStrategy(int mode) {
        this.mode = mode;
    }

    @Override
    public final float score(Dimension previewSize, Dimension in) {
        switch (mode) {
            case 0: {
                if (previewSize.width > 0 && previewSize.height > 0) {
                    Dimension scaledPreviewSize = previewSize.scaleToFit(in);
                    float scaledWidth = 1.0f * ((float) scaledPreviewSize.width);
                    float scaleFactor = scaledWidth / ((float) previewSize.width);
                    if (scaleFactor > 1.0f) {
                        // Upscaling is penalised: a factor of 2 becomes 0.5^1.1, about 0.47.
                        // Downscaling keeps its factor, which is below 1.
                        scaleFactor = (float) Math.pow(1.0f / scaleFactor, 1.1d);
                    }
                    // Evaluates to scaleFactor divided by X squared, where X is the sum of the two
                    // scaled-to-target ratios. Example: a 640x480 preview scaled to 960x720 for a
                    // 1280x720 target gives a factor of (1/1.5)^1.1, about 0.64, and X = 0.75 + 1
                    // = 1.75, so the score is about 0.21.
                    return 1.0f / ((scaledWidth / ((float) in.width)) + ((1.0f * ((float) scaledPreviewSize.height)) / ((float) in.height))) / ((scaledWidth / ((float) in.width)) + ((1.0f * ((float) scaledPreviewSize.height)) / ((float) in.height))) * scaleFactor;
                }
                return 0.0f;
            }
            case 1: {
                if (previewSize.width > 0 && previewSize.height > 0) {
                    Dimension scaledPreviewSize = previewSize.scaleToFill(in);
                    float scaledWidth = 1.0f * ((float) scaledPreviewSize.width);
                    float scaleFactor = scaledWidth / ((float) previewSize.width);
                    if (scaleFactor > 1.0f) {
                        scaleFactor = (float) Math.pow(1.0f / scaleFactor, 1.1d);
                    }
                    // This is the product of the scaled/target ratios on both axes. The score
                    // falls as its cube grows.
                    float cropRatio = ((1.0f * ((float) scaledPreviewSize.height)) / ((float) in.height)) * (scaledWidth / ((float) in.width));
                    // Example: a 640x480 preview scaled to 1280x960 for a 1280x720 target gives
                    // cropRatio 1.333, whose cube is 2.37. With the factor 0.5^1.1, about 0.47,
                    // the score is about 0.20.
                    return 1.0f / cropRatio / cropRatio / cropRatio * scaleFactor;
                }
                return 0.0f;
            }
            default:
                int previewWidth = previewSize.width;
                int previewHeight = previewSize.height;
                if (previewWidth > 0 && previewHeight > 0) {
                    int incomingWidth = in.width;
                    int incomingHeight = in.height;
                    float widthRatioLog = 1.0f * ((float) previewWidth) / ((float) incomingWidth);
                    if (widthRatioLog < 1.0f) {
                        // Inverting ratios below 1 penalises oversize and undersize alike: 640
                        // against 1280 and 2560 against 1280 both give 2.
                        widthRatioLog = 1.0f / widthRatioLog;
                    }
                    float heightRatioLog = 1.0f * ((float) previewHeight) / ((float) incomingHeight);
                    if (heightRatioLog < 1.0f) {
                        heightRatioLog = 1.0f / heightRatioLog;
                    }
                    float score = (1.0f / widthRatioLog) / heightRatioLog;
                    // Ratio of the two aspect ratios, inverted to be at least 1, so 1 means
                    // identical shapes.
                    float aspectRatio = ((1.0f * ((float) previewWidth)) / ((float) previewHeight)) / ((1.0f * ((float) incomingWidth)) / ((float) incomingHeight));
                    if (aspectRatio < 1.0f) {
                        aspectRatio = 1.0f / aspectRatio;
                    }

                    // Example: 640x480 against 1280x720 scores 1/(2 x 1.5) = 0.333 with an aspect
                    // of 1.333, whose cube is 2.37, giving about 0.14. By contrast, 1920x1080
                    // scores 1/2.25 = 0.44 with no shape penalty.
                    return 1.0f / aspectRatio / aspectRatio / aspectRatio * score;
                }
                return 0.0f;
        }
    }

    @Override
    public final Rect cropRect(Dimension dimension, Dimension to) {
        switch (mode) {
            case 0:
                Dimension scaledDimension = dimension.scaleToFit(to);
                Log.i("j", "Preview: " + dimension + "; Scaled: " + scaledDimension + "; Want: " + to);
                // Centres the scaled size over the target. A larger scaled side gives a negative
                // left or top, cropping the preview; a smaller one gives a positive offset.
                // Integer division drops half a pixel on odd differences.
                int dw = (scaledDimension.width - to.width) / 2;
                int dh = (scaledDimension.height - to.height) / 2;
                // Example: 1280x960 into 1280x720 gives dh 120 and Rect(0, -120, 1280, 840).
                return new Rect(-dw, -dh, scaledDimension.width - dw, scaledDimension.height - dh);
            case 1:
                Dimension scaledDimension2 = dimension.scaleToFill(to);
                Log.i("j", "Preview: " + dimension + "; Scaled: " + scaledDimension2 + "; Want: " + to);
                int dw2 = (scaledDimension2.width - to.width) / 2;
                int dh2 = (scaledDimension2.height - to.height) / 2;
                return new Rect(-dw2, -dh2, scaledDimension2.width - dw2, scaledDimension2.height - dh2);
            default:
                // Without scaling, the preview fills the whole target.
                return new Rect(0, 0, to.width, to.height);
        }
    }
}

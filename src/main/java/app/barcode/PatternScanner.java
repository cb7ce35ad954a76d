/*
 * Locates a guard pattern in a bit matrix. findGuardPattern measures alternating runs of set and
 * unset pixels along one row, patternMatchVariance scores those run widths against a relative
 * width pattern, and findPatternPoints repeats the row search over many rows to find the pattern's
 * top and bottom ends. The counters array is a shared scratch buffer that findGuardPattern resets
 * and refills on each call. Its length must equal the pattern length, because the variance sum
 * indexes both arrays together.
 */
package app.barcode;

import java.util.Arrays;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

/**
 * Scans a row of a BitMatrix matrix for a sequence of set and unset runs whose widths are in the
 * ratios given by a width pattern.
 */
public abstract class PatternScanner {
  public static final int[] PARITY_PATTERN_ODD = {0, 4, 1, 5};
  public static final int[] PARITY_PATTERN_EVEN = {6, 2, 7, 3};
  public static final int[] START_GUARD_WIDTHS = {8, 1, 1, 1, 1, 1, 1, 3};
  public static final int[] MIDDLE_GUARD_WIDTHS = {7, 1, 1, 3, 1, 1, 1, 2, 1};
  public static final int[] ROTATION_DEGREES = {0, 180, 270, 90};

  /**
   * Returns {startColumn, endColumn} of the first window of pattern.length runs that begins with a
   * set run and scores under 0.42, or null if none is found before width. A hit found mid-row ends
   * at the first pixel after its last run; a hit at the row's end ends on the last pixel.
   */
  public static int[] findGuardPattern(
      BitMatrix matrix, int columnStart, int row, int width, int[] pattern, int[] counters) {
    Arrays.fill(counters, 0, counters.length, 0);
    int i = 0;
    // Step back over at most three set pixels in front of the start column.
    while (matrix.get(columnStart, row) && columnStart > 0 && i++ < 3) {
      columnStart--;
    }
    int x = columnStart;
    boolean isWhite = false;
    int counterPosition = 0;
    int patternLength = pattern.length;
    int x2 = columnStart;
    for (; x2 < width; x2++) {
      // XOR with isWhite is true while the pixel has the colour of the current run: set for even
      // positions, unset for odd ones.
      if (matrix.get(x2, row) ^ isWhite) {
        counters[counterPosition]++;
      } else {
        if (counterPosition == patternLength - 1) {
          if (patternMatchVariance(counters, pattern) < 0.42f) {
            return new int[] {x, x2};
          }
          // On no match, drop the first set and unset runs: x moves past them and the rest shift
          // left by two, so the window still starts on a set run. With 8 runs, counters[2..7] move
          // to [0..5] and counting resumes at position 6.
          x += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
          counters[counterPosition - 1] = 0;
          counters[counterPosition] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    if (counterPosition == patternLength - 1
        && patternMatchVariance(counters, pattern) < 0.42f) {
      return new int[] {x, x2 - 1};
    }
    return null;
  }

  /**
   * Returns top-left, top-right, bottom-left and bottom-right points, or four nulls if no row
   * matches or the match spans fewer than minRowCount rows. The first hit is searched every fifth
   * row and then refined upward.
   */
  public static ResultPoint[] findPatternPoints(
      BitMatrix matrix, int height, int width, int startRow, int startColumn, int minRowCount, int[] pattern) {
    ResultPoint[] bestPatternEnd = new ResultPoint[4];
    int[] counters = new int[pattern.length];
    boolean hasStart = false;
    for (; startRow < height; startRow += 5) {
      int[] start = findGuardPattern(matrix, startColumn, startRow, width, pattern, counters);
      if (start != null) {
        // Walk upwards to the topmost row that still shows the pattern.
        while (startRow > 0) {
          int[] extra = findGuardPattern(matrix, startColumn, startRow - 1, width, pattern, counters);
          if (extra == null) {
            break;
          }
          start = extra;
          startRow--;
        }
        bestPatternEnd[0] = new ResultPoint(start[0], startRow);
        bestPatternEnd[1] = new ResultPoint(start[1], startRow);
        hasStart = true;
        break;
      }
    }
    int expectedY = startRow + 1;
    if (hasStart) {
      int stepSize = 0;
      int[] previousStart = {(int) bestPatternEnd[0].getX(), (int) bestPatternEnd[1].getX()};
      // Each lower row is searched from the last accepted start and counts only if both ends moved
      // less than 5 pixels; 26 misses in a row are tolerated, and the 27th ends the loop.
      for (; expectedY < height; expectedY++) {
        int[] finalStart = findGuardPattern(matrix, previousStart[0], expectedY, width, pattern, counters);
        if (finalStart != null
            && Math.abs(previousStart[0] - finalStart[0]) < 5
            && Math.abs(previousStart[1] - finalStart[1]) < 5) {
          previousStart = finalStart;
          stepSize = 0;
        } else {
          if (stepSize > 25) {
            break;
          }
          stepSize++;
        }
      }
      // Steps back to the last accepted row. With the last match at 100 and misses on 101 to 126,
      // stepSize is 26, the loop breaks at 127, and 127 - 27 = 100.
      expectedY -= stepSize + 1;
      bestPatternEnd[2] = new ResultPoint(previousStart[0], expectedY);
      bestPatternEnd[3] = new ResultPoint(previousStart[1], expectedY);
    }
    if (expectedY - startRow < minRowCount) {
      Arrays.fill(bestPatternEnd, null);
    }
    return bestPatternEnd;
  }

  /**
   * Mean deviation of the run widths from the pattern scaled to their total. Returns infinity if
   * the total is below the pattern sum or any run is off by more than 0.8 unit. For example,
   * {3,1,2,2} against {1,1,1,1} gives unit 2, deviations 1+1+0+0, and 2/8 = 0.25.
   */
  public static float patternMatchVariance(int[] counters, int[] pattern) {
    int numCounters = counters.length;
    int total = 0;
    int patternLength = 0;
    for (int i = 0; i < numCounters; i++) {
      total += counters[i];
      patternLength += pattern[i];
    }
    if (total < patternLength) {
      return Float.POSITIVE_INFINITY;
    }
    float unitBarWidth = (float) total / patternLength;
    float totalVariance = 0.0f;
    float maxVariance = 0.8f * unitBarWidth;
    for (int i = 0; i < numCounters; i++) {
      int counter = counters[i];
      float scaledPattern = pattern[i] * unitBarWidth;
      float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
      if (variance > maxVariance) {
        return Float.POSITIVE_INFINITY;
      }
      totalVariance += variance;
    }
    return totalVariance / total;
  }
}

/*
 * Shared base for row-scanning barcode readers that checks finder-pattern proportions, picks the
 * first template matching a run of counters, and nudges counter arrays toward lower error. Its
 * preallocated scratch arrays are mutable state shared by every call on one instance.
 */
package app.barcode;

import com.google.zxing.NotFoundException;

import com.google.zxing.oned.OneDReader;

public abstract class RssDecoder extends OneDReader {

  static final float MAX_AVG_VARIANCE = 0.2f;
  static final float MAX_INDIVIDUAL_VARIANCE = 0.45f;

  static final float MIN_FINDER_PATTERN_RATIO_F = 0.7916667f;
  static final float MAX_FINDER_PATTERN_RATIO_F = 0.89285713f;

  /**
   * Scratch arrays for subclasses; the odd and even counts each hold half of the eight wide
   * counters, so four entries each.
   */
  public final int[] counters;
  public final int[] countersWide;
  public final float[] oddErrors;
  public final float[] evenErrors;
  public final int[] oddCounts;
  public final int[] evenCounts;

  public RssDecoder() {
    this.counters = new int[4];
    this.countersWide = new int[8];
    this.oddErrors = new float[4];
    this.evenErrors = new float[4];
    this.oddCounts = new int[countersWide.length / 2];
    this.evenCounts = new int[countersWide.length / 2];
  }

  public static boolean isValidPatternRatio(int[] pattern) {
    // The first two elements must make up a bounded share of the first four
    int elem0 = pattern[0] + pattern[1];
    int elem1 = pattern[2] + pattern[3];
    // Share of the first two runs within the first four; runs 8,2,1,1 give 10/12, about 0.83,
    // which lies inside the bounds. All-zero runs give NaN, which fails both comparisons and
    // returns false.
    float frac = (float) elem0 / (elem0 + elem1);
    if (frac >= MIN_FINDER_PATTERN_RATIO_F && frac <= MAX_FINDER_PATTERN_RATIO_F) {
      int max = Integer.MIN_VALUE;
      int min = Integer.MAX_VALUE;
      for (int e : pattern) {
        if (e > max) {
          max = e;
        }
        if (e < min) {
          min = e;
        }
      }
      // Rejects any pattern whose widest run is ten or more times its narrowest.
      return max < 10 * min;
    }
    return false;
  }

  public static int findBestMatch(int[] counters, int[][] patterns) throws NotFoundException {
    for (int i = 0; i < patterns.length; i++) {
      int[] pattern = patterns[i];
      float diff = patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE);
      // Returns the first template under the average limit, not the one with the lowest variance.
      if (diff < MAX_AVG_VARIANCE) {
        return i;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  /**
   * Increments the element whose error is the largest.
   */
  public static void increment(int[] array, float[] errors) {
    int index = 0;
    float biggestError = errors[0];
    // The strict comparison keeps the lowest index on ties, so errors 0.1, 0.3, 0.3 increment
    // element 1.
    for (int i = 1; i < array.length; i++) {
      if (errors[i] > biggestError) {
        biggestError = errors[i];
        index = i;
      }
    }
    array[index]++;
  }

  /**
   * Decrements the element whose error is the smallest.
   */
  public static void decrement(int[] array, float[] errors) {
    int index = 0;
    float biggestError = errors[0];
    for (int i = 1; i < array.length; i++) {
      if (errors[i] < biggestError) {
        biggestError = errors[i];
        index = i;
      }
    }
    array[index]--;
  }
}

package app.barcode;

import com.google.zxing.ResultPoint;

/**
 * Encapsulates a finder pattern: its value, start/end position and row.
 *
 */
public final class PatternValue {

  public final int value;
  /**
   * The caller's array is stored as is, so later changes to it show here.
   */
  public final int[] startEnd;
  public final ResultPoint[] resultPoints;

  public PatternValue(int value, int[] startEnd,
                                   int start,
                                   int end,
                                   int rowNumber) {
    this.value = value;
    this.startEnd = startEnd;
    // Both points share rowNumber, marking the pattern's start and end on one row.
    this.resultPoints = new ResultPoint[] {
      new ResultPoint(start, rowNumber),
      new ResultPoint(end, rowNumber),
    };
  }

  public int getValue() {
    return value;
  }

  /**
   * @return an array which contains the start and end x value of the pattern
   */
  public int[] getStartEnd() {
    return startEnd;
  }

  public ResultPoint[] getResultPoints() {
    return resultPoints;
  }

  @Override
  public boolean equals(Object o) {
    // Only value is compared. Patterns at different positions or rows count as equal.
    if (!(o instanceof PatternValue)) {
      return false;
    }
    PatternValue that = (PatternValue) o;
    return value == that.value;
  }

  @Override
  public int hashCode() {
    // Hashes by value alone, matching equals.
    return value;
  }

}

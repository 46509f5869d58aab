package app.barcode;

/**
 * A value-checksum pair together with its finder pattern.
 *
 */
public final class ExpandedPair extends ValueChecksum {

  /**
   * Not part of equals or hashCode, which ValueChecksum makes final.
   */
  public final PatternValue finderPattern;

  public int mayBeLast;

  public ExpandedPair(int value, int checksumPortion, PatternValue finderPattern) {
    super(value, checksumPortion);
    this.finderPattern = finderPattern;
  }

}

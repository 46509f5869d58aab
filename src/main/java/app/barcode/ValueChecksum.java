/*
 * Immutable value plus checksum portion; two instances are equal when both fields match, and one
 * prints as value(checksum), e.g. 5(3).
 */
package app.barcode;

/**
 * Encapsulates a value and its checksum portion.
 *
 */
public class ValueChecksum {

  public final int value;
  public final int checksumPortion;

  public ValueChecksum(int value, int checksumPortion) {
    this.value = value;
    this.checksumPortion = checksumPortion;
  }

  public final int getValue() {
    return value;
  }

  public final int getChecksumPortion() {
    return checksumPortion;
  }

  @Override
  public final String toString() {
    return value + "(" + checksumPortion + ')';
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof ValueChecksum)) {
      return false;
    }
    ValueChecksum that = (ValueChecksum) o;
    return value == that.value &&
        checksumPortion == that.checksumPortion;
  }

  @Override
  public final int hashCode() {
    // XOR of the two fields, consistent with equals; swapped pairs such as (1,2) and (2,1) share a
    // hash.
    return value ^ checksumPortion;
  }
}

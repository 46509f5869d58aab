/*
 * Finds the ZIP end-of-central-directory record by reading the tail of a file and scanning
 * backwards for its signature. locateEndRecord reads at most the 22-byte minimum record plus
 * maxCommentLength bytes. It accepts a candidate only when that candidate's comment-length field
 * equals the number of bytes between the record's fixed part and the end of the file. It returns a
 * little-endian slice starting at the record, together with the record's absolute file offset, or
 * null when the file is too short or nothing matches.
 */
package app.split.ingest;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ZipEndLocator
{

  /**
   * ZIP end-of-central-directory signature, compared as a little-endian int.
   */
  private static final int ENDSIG = 101010256;

  /**
   * ZIP fields are little-endian, so the getInt and getShort reads below would misread them in any
   * other byte order.
   */
  public static void requireLittleEndian(ByteBuffer buffer) {
    if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
      throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
    }
  }

  public static Pair<ByteBuffer, Long> locateEndRecord(RandomAccessFile file, int maxCommentLength) throws IOException {
    long startOfEndRecord;
    int startOfCentralDirectory;
    long length = file.length();
    // A file shorter than the 22-byte fixed record cannot hold one.
    if (length < 22L) {
      return null;
    }
    // Example: a 100-byte file with maxCommentLength 65535 gives min(65535, 78) + 22 = 100, so the
    // whole file is read.
    long maxEndRecordLength = Math.min(maxCommentLength, length - 22L) + 22;

    ByteBuffer buffer = ByteBuffer.allocate((int) maxEndRecordLength);

    buffer.order(ByteOrder.LITTLE_ENDIAN);

    // File offset of buffer index 0; it is added back to the found index when the result is
    // returned.
    long startOfBuffer = length - maxEndRecordLength;

    file.seek(startOfBuffer);
    file.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());

    requireLittleEndian(buffer);

    startOfEndRecord = 22L;

    if (buffer.capacity() >= startOfEndRecord) {

      int maxEndRecordStartIndex = buffer.capacity() - (int) startOfEndRecord;
      // only comment lengths below the smaller of the remaining bytes and 65535 are tried
      int minEndRecordStartIndex = maxEndRecordStartIndex - Math.min(maxEndRecordStartIndex, 65535);

      startOfCentralDirectory = -1;
      // Starts at the position where the record would have an empty comment, then moves one byte
      // earlier per step.
      int candidateStartOfEndRecord = maxEndRecordStartIndex;
      do {

        if (candidateStartOfEndRecord <= minEndRecordStartIndex) {
          break;
        }
        // The cast to char reads the comment-length field as unsigned. For the 100-byte example,
        // candidate 78 needs length 0, and candidate 60 needs length 18.
        if (buffer.getInt(candidateStartOfEndRecord) == ENDSIG && (char) buffer
          .getShort(candidateStartOfEndRecord + 20) == maxEndRecordStartIndex - candidateStartOfEndRecord) {
          startOfCentralDirectory = candidateStartOfEndRecord;
          break;
        }
        candidateStartOfEndRecord--;
      }
      while (true);
    }
    else {
      startOfCentralDirectory = -1;
    }

    if (startOfCentralDirectory == -1) {
      return null;
    }

    ((Buffer) buffer).position(startOfCentralDirectory);
    // The slice starts at the record. A slice defaults to big-endian order, so its order is set
    // again.
    ByteBuffer centralDirectoryBuffer = buffer.slice();
    centralDirectoryBuffer.order(ByteOrder.LITTLE_ENDIAN);

    // Example: with a 100000-byte file and maxCommentLength 65535, startOfBuffer is 34443; a match
    // at index 65535 gives offset 99978, which is 22 bytes before the end.
    return Pair.create(centralDirectoryBuffer, startOfBuffer + startOfCentralDirectory);
  }
}

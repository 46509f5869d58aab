/*
 * Feeds regions of an in-memory buffer to several MessageDigests at once. The constructor's slice
 * makes offsets count from the buffer's position at that moment, and getDataSize reports the bytes
 * remaining then.
 */
package app.split.ingest;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class DigestBufferSource
  implements ChunkDigester
{
  public final ByteBuffer buffer;


  public DigestBufferSource(final ByteBuffer buffer) {
    this.buffer = buffer.slice();
  }

  @Override
  public final void updateDigests(final MessageDigest[] digests, final long offset, final int length) throws IOException {
    ByteBuffer digestBuffer;
    // Position and limit of the shared slice are changed here, so the lock keeps concurrent calls
    // from mixing up their regions.
    synchronized (buffer) {
      ((Buffer) buffer).position((int)offset);
      ((Buffer) buffer).limit((int)offset + length);
      digestBuffer = buffer.slice();
    }
    for (MessageDigest digest : digests) {
      ((Buffer) digestBuffer).position(0);
      digest.update(digestBuffer);
    }
  }

  @Override
  public final long getDataSize() {
    return buffer.capacity();
  }
}

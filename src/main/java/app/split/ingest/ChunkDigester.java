/*
 * Feeds a data source into several message digests at a given offset and size, and reports the
 * total data size.
 */
package app.split.ingest;

import java.io.IOException;
import java.security.MessageDigest;

public interface ChunkDigester {

    /**
     * Updates chunk digests with data at the provided offset.
     */
    void updateDigests(MessageDigest[] digests, long dataOffset, int dataSize) throws IOException;

    long getDataSize();
}

package app.split.ingest;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

// An implementation of ChunkDigester that reads chunks from a mapped region of a file channel.
public final class MappedFileRegion implements ChunkDigester {

    public final FileChannel channel;
    public final long offset;
    public final long size;

    public MappedFileRegion(FileChannel channel, long offset, long size) {
        this.channel = channel;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public final void updateDigests(MessageDigest[] digests, long chunkOffset, int chunkSize) throws IOException {
        // chunkOffset is relative to the region; with offset 100 and chunkOffset 4096 the mapping
        // starts at byte 4196.
        long requestedChunkStart = this.offset + chunkOffset;

        // Each call maps only the chunk, so chunkSize bounds memory use; it must lie within the
        // file.
        MappedByteBuffer mappedFileRegion = channel.map(FileChannel.MapMode.READ_ONLY, requestedChunkStart, chunkSize);
        // Loads the pages up front so digesting does not fault per page.
        mappedFileRegion.load();

        for (int i = 0; i < digests.length; i++) {
            MessageDigest digest = digests[i];

            // digest.update changes byte buffer position, so we reset it before each digest.
            mappedFileRegion.position(0);
            digest.update(mappedFileRegion);
        }
    }

    @Override
    public final long getDataSize() {
        // Reports the region size, not the file size.
        return size;
    }
}

/*
 * Carries the located parts of a ZIP archive as one value. The signing block and the
 * end-of-central-directory record are held as buffers with their file offsets, alongside the
 * central directory's offset. The fields are final, but the buffers themselves stay mutable.
 */
package app.split.ingest;

import java.nio.ByteBuffer;

public final class ZipSections {
    public final ByteBuffer signingBlockBuffer;
    public final long signingBlockOffset;
    public final long centralDirOffset;
    public final long eocdOffset;
    public final ByteBuffer eocdBuffer;

    public ZipSections(
            ByteBuffer signingBlockBuffer,
            long signingBlockOffset,
            long centralDirOffset,
            long eocdOffset,
            ByteBuffer eocdBuffer) {
        this.signingBlockBuffer = signingBlockBuffer;
        this.signingBlockOffset = signingBlockOffset;
        this.centralDirOffset = centralDirOffset;
        this.eocdOffset = eocdOffset;
        this.eocdBuffer = eocdBuffer;
    }
}

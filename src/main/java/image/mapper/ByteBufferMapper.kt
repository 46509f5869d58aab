/*
 * Wraps a byte array in a ByteBuffer that shares the array's contents instead of copying them.
 */
package image.mapper

import coil.request.Options

import java.nio.ByteBuffer

class ByteBufferMapper : Mapper<ByteArray, ByteBuffer> {
    override fun map(data: ByteArray, options: Options): ByteBuffer {
        return ByteBuffer.wrap(data)
    }
}

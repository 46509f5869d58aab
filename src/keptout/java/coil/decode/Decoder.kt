/*
 * Declares suspending decoding into a DecodeResult, built by a Factory that can return null to
 * decline a source.
 */
package coil.decode

import coil.fetch.SourceResult
import coil.request.Options

/**
 * Decodes image data into a [DecodeResult].
 */
interface Decoder {

    suspend fun decode(): DecodeResult

    fun interface Factory {

        fun create(
            source: SourceResult,
            options: Options,
        ): Decoder?
    }
}

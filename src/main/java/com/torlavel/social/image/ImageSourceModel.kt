/*
 * Groups the types an image save passes around: a Source says where the bytes come from, and the
 * port saves it and returns the content URI inside SaveResult.
 */
package com.torlavel.social.image

/**
 * The image-save model: where an image comes from, the admission a save runs under, the port that
 * saves it, and what a finished save gives back.
 */
public object ImageSourceModel {
    public sealed interface Source {
        public data class UrlSource(val url: String) : Source

        public data class UriSource(val uri: String, val mimeType: String? = null) : Source

        /**
         * A plain class rather than a data class, so two BytesSource values are equal only when
         * they are the same instance, and the byte arrays are never compared by content.
         */
        public class BytesSource(val bytes: ByteArray, val mimeType: String?) : Source
    }

    /** The default admission that plain saves run under; it always admits. */
    public object Admission {
        public fun isAdmitted(): Boolean = true
    }

    /** The saved entry's content URI. */
    public data class SaveResult(val uri: String)

    /**
     * The outcome, success or failure, is carried in the returned Result.
     */
    public interface ImageSavePort {
        public suspend fun save(source: Source): Result<SaveResult>
    }
}

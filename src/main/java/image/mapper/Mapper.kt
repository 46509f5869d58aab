package image.mapper

import coil.request.Options

/** Convert [data] of type [T] to a value of type [V]. */
interface Mapper<T : Any, V : Any> {
    /**
     * Returning null tells Coil this mapper does not handle the input.
     */
    fun map(data: T, options: Options): V?
}

/*
 * Declares a sized bitmap store keyed by MemoryCache.Key, with lookup, insertion with extras, and
 * trimming by level.
 */
package coil.memory

import android.graphics.Bitmap

interface MemoryCacheStore {
    val maxSize: Int

    val size: Int

    fun get(key: MemoryCache.Key): MemoryCache.Value?

    val keys: Set<MemoryCache.Key>

    fun set(
        key: MemoryCache.Key,
        bitmap: Bitmap,
        extras: Map<String, Any>,
    )

    fun trim(level: Int)
}

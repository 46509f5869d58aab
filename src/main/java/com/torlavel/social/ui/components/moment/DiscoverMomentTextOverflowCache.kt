/*
 * Caches per-text overflow results. Callers build a Key with keyOf, then call getOrCompute with
 * it.
 */
package com.torlavel.social.ui.components.moment

/**
 * 发现页正文「是否溢出」的进程内缓存。
 *
 * 条目数上限为 200，按访问顺序淘汰最久未使用的条目。
 */
object DiscoverMomentTextOverflowCache {
    private const val maxEntries: Int = 200

    /**
     * 按访问顺序排列的 [LinkedHashMap]，条目超过 [maxEntries] 时丢弃最久未访问的一项。
     */
    val cache: MutableMap<Key, Boolean> = object : LinkedHashMap<Key, Boolean>(maxEntries, 0.75f, true) {
        // This runs after each put, so adding a 201st entry drops the eldest and the size stays at
        // 200.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Key, Boolean>?): Boolean = size > maxEntries
    }

    fun keyOf(content: String, maxWidthPx: Int, fontScale: Float, maxLines: Int = 5): Key =
        Key(content.hashCode(), content.length, maxWidthPx, maxLines, fontScale)

    /**
     * A cached false is returned as it is. The compute step runs outside the lock, so two callers
     * that miss at the same time may both compute it.
     */
    fun getOrCompute(key: Key, compute: () -> Boolean): Boolean =
        synchronized(cache) { cache[key] } ?: compute().also { result -> synchronized(cache) { cache[key] = result } }

    data class Key(
        val contentHash: Int,
        val contentLength: Int,
        val maxWidthPx: Int,
        val maxLines: Int,
        val fontScale: Float,
    )
}

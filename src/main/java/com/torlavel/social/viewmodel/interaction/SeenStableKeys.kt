package com.torlavel.social.viewmodel.interaction

class SeenStableKeys {
    /**
     * The linked set keeps insertion order and ignores duplicate keys.
     */
    val stableKeys: LinkedHashSet<String> = linkedSetOf()

    // True only the first time a key is seen.
    fun markIfFirst(stableKey: String): Boolean = stableKeys.add(stableKey)
}

/*
 * Names three alternative sources for discover content.
 */
package com.torlavel.social.viewmodel.discover

enum class DiscoverContentSource {
    FreshRoom,
    FreshMemoryOnly,
    CacheFallback
}

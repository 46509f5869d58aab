/*
 * How a page's data was loaded, each with its wire string.
 */
package com.torlavel.social.performance

enum class PageLoadType(val wireName: String) {
    NETWORK("network"),
    CACHE("cache"),
    INSTANT("instant"),
}

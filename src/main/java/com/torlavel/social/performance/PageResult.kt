/*
 * Outcome of a page load, each carrying its wire string.
 */
package com.torlavel.social.performance

enum class PageResult(val wireName: String, ) {
    OK("ok"),
    EMPTY("empty"),
    ERROR("error"),
}

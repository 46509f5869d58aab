/*
 * Holds a page request id and generation; traceId returns the id unchanged.
 */
package com.android.basiclib.performance

class PageRequestToken2(
    val id: String,
    val generation: Long,
) {
    val traceId: String get() = id
}

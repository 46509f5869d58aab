/*
 * Holds one page of generic items; nextCursor is nullable and hasMore is stored separately from
 * it.
 */
package app.notification

data class NotificationPage<T>(
    val items: List<T>,
    val hasMore: Boolean,
    val nextCursor: String?
)

/*
 * A single-method port that keeps badge writing apart from the code that computes the count.
 */
package ports

/**
 * Where the app's unread count goes as the launcher badge (the absolute count, never a delta).
 */
interface BadgePort {
    fun writeAbsoluteCount(count: Int)
}

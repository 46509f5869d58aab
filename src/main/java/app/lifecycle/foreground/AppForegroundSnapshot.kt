package app.lifecycle.foreground

/**
 * App 前后台的最小语义。
 */
data class AppForegroundSnapshot(
    val isForeground: Boolean,
)

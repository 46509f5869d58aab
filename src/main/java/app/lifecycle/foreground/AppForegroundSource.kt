/*
 * Exposes the app's foreground state as an observable StateFlow snapshot.
 */
package app.lifecycle.foreground

import kotlinx.coroutines.flow.StateFlow

/**
 * App 前后台来源。
 */
interface AppForegroundSource {

    val state: StateFlow<AppForegroundSnapshot>
}

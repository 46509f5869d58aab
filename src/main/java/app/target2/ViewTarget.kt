/*
 * Adds the target View, of type T, to the drawable callbacks.
 */
package app.target2

import android.view.View

interface ViewTarget<T : View> : DrawableCallbacks {
    val view: T
}

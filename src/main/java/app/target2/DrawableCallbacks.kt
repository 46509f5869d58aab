/*
 * Main-thread hooks for the start, success and error of a drawable load; empty defaults make each
 * one optional.
 */
package app.target2

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

interface DrawableCallbacks {
    @MainThread
    fun onError(error: Drawable?) {}

    @MainThread
    fun onStart(placeholder: Drawable?) {}

    @MainThread
    fun onSuccess(result: Drawable?) {}
}

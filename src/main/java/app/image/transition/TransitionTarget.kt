package app.image.transition

import android.graphics.drawable.Drawable
import android.view.View
import app.target2.DrawableCallbacks

/** A bridge between a request handler and a [View]. */
interface TransitionTarget : DrawableCallbacks {

    /** The [View] being drawn to. */
    val view: View

    /** The [Drawable] currently set on the [view]. */
    val drawable: Drawable?
}

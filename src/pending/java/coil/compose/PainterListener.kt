/*
 * Routes drawable load callbacks to an AsyncImagePainter. Only onStart changes state, setting it
 * to Loading with any placeholder drawable converted to a painter.
 */
package coil.compose

import android.graphics.drawable.Drawable
import app.target2.DrawableCallbacks

class PainterListener(
    @JvmField val painter: AsyncImagePainter,
) : DrawableCallbacks {

    override fun onSuccess(drawable: Drawable?) = Unit

    override fun onError(drawable: Drawable?) = Unit

    override fun onStart(drawable: Drawable?) {
        painter.updateState(AsyncImagePainter.State.Loading(drawable?.let { painter.toPainter(it) }))
    }
}

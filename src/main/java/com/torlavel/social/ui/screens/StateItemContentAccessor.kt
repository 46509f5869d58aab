/*
 * Maps a grid index to the content type of the MomentState at that index.
 */
package com.torlavel.social.ui.screens

import app.social.model.MomentState

class StateItemContentAccessor(
    private val contentType: (MomentState) -> Any?,
    private val items: List<MomentState>
) : Function1<Int, Any?> {
    override fun invoke(it: Int): Any? = contentType(items[it])
}

/*
 * Gives an upward offset of one sixth of the height: 120 px gives -20.
 */
package com.torlavel.social.ui.screens.conversation

internal object RelationPillSlideOffset : (Int) -> Int {
    override fun invoke(fullHeight: Int) = -fullHeight / 6
}

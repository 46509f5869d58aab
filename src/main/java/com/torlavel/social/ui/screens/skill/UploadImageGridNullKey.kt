/*
 * A key function that returns null for any item it gets.
 */
package com.torlavel.social.ui.screens.skill

private object UploadImageGridNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * Key function that ignores its item and always returns null.
 */
package com.torlavel.social.ui.screens

object NullItemKey : (Any?) -> Any? {
	override operator fun invoke(item: Any?): Any? = null
}

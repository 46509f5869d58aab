/*
 * Maps a list index to contentType(emojiStates[index]); an index outside the list throws.
 */
package com.torlavel.social.ui.screens

class ItemContentTypeAt(
	private val contentType: (Any?) -> Any?,
	private val emojiStates: List<Any?>,
) : (Int) -> Any? {
	override operator fun invoke(it: Int): Any? = contentType(emojiStates[it])
}

/*
 * Maps a list index to key(emojiStates[index]); an out-of-range index throws.
 */
package com.torlavel.social.ui.screens

class ItemKeyAt(
	private val key: (Any?) -> Any?,
	private val emojiStates: List<Any?>,
) : (Int) -> Any? {
	override operator fun invoke(index: Int): Any? = key(emojiStates[index])
}

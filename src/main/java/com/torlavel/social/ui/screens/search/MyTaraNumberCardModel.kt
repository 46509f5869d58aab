/*
 * Immutable card data; the empty companion lets extensions attach to the type.
 */
package com.torlavel.social.ui.screens.search

data class MyTaraNumberCardModel(
    val handle: String,
    val number: String,
    val canCopy: Boolean,
) {
    companion object
}

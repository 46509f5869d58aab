/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.torlavel.social.ui.screens.taranet

private fun TaraNetMomentContentTypeLookup(
    contentType: (Any) -> Any,
    items: List<Any>
) = { index: Int -> contentType(items[index]) }

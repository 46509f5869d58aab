/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.torlavel.social.ui.screens.taranet

private fun TaraNetMomentKeyLookup(
    key: (Any) -> Any,
    items: List<Any>
) = { index: Int -> key(items[index]) }

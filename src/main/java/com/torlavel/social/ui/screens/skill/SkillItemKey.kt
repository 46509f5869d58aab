/*
 * Gives each lazy-list index a key by applying key to that index and its item.
 */
package com.torlavel.social.ui.screens.skill

class SkillItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Any?) -> Any {
    override fun invoke(index: Any?): Any {
        val i = (index as Number).toInt()
        return key(i, items[i])
    }
}

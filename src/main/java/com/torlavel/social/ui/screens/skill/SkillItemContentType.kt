package com.torlavel.social.ui.screens.skill

// Items carry no content type; the item is still read at the given index.
class SkillItemContentType(
    private val items: List<Any?>
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        // A non-Number index throws here, as in SkillItemKey.
        val i = (index as Number).toInt()
        // Null for every index; the lookup still throws when the index is out of range.
        return items[i]?.let { null }
    }
}

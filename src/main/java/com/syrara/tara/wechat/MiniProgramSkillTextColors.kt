package com.syrara.tara.wechat

/**
 * Text colors of a mini program skill card's slash, name and description.
 */
internal data class MiniProgramSkillTextColors(
    val slash: Int,
    val name: Int,
    val description: Int,
)

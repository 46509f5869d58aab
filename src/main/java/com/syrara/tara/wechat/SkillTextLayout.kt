/*
 * Value holder for a name's top position and an optional description top.
 */
package com.syrara.tara.wechat

data class SkillTextLayout(
    val nameTop: Float,
    val descriptionTop: Float?
)

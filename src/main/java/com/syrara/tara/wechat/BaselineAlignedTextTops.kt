/*
 * Value holder for two text top positions and a height, all floats.
 */
package com.syrara.tara.wechat

data class BaselineAlignedTextTops(
    val firstTop: Float,
    val secondTop: Float,
    val height: Float
)

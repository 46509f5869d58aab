/*
 * Value holder for a color's hue, saturation and lightness as integers.
 */
package com.syrara.tara.wechat

internal data class MiniProgramHsl(
    val h: Int,
    val s: Int,
    val l: Int,
)

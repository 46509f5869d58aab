/*
 * Gives the negative half of a measured height, rounding toward zero: 25 becomes -12.
 */
package com.torlavel.social.ui.screens.taranet.moment

private val DispatchPillHalfOffset: (Int) -> Int = { measuredHeight -> -measuredHeight / 2 }

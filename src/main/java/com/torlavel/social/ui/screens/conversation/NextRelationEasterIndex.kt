/*
 * Returns a random index from 0 until size. size must be positive.
 */
package com.torlavel.social.ui.screens.conversation

import kotlin.random.Random

private object NextRelationEasterIndex : (Int) -> Int {
    override fun invoke(size: Int): Int = Random.nextInt(size)
}

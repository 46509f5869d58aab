package com.torlavel.social.ui.components.moment

/**
 * Returns true when not busy. The body itself never suspends.
 */
private suspend fun momentImageLoadIdle(busy: Boolean): Boolean = !busy

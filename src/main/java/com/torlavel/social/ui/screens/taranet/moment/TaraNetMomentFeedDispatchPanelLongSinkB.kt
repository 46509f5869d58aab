/*
 * Holds a second no-op function that accepts a Long and discards it.
 */
package com.torlavel.social.ui.screens.taranet.moment

private val taraNetUnsignedSinkSecond: (Long) -> Unit = {}

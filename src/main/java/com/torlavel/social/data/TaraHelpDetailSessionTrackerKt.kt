/*
 * Trims an id and turns null, empty or blank input into null.
 */
@file:JvmName("TaraHelpDetailSessionTrackerKt")

package com.torlavel.social.data

internal fun String?.normalizedId(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

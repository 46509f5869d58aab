/*
 * Builds a predicate that keeps user ids absent from the given set.
 */
package com.torlavel.social.viewmodel.discover

private fun notInCurrentUserIds(
    currentUserIds: Set<String>
): (String) -> Boolean = { it !in currentUserIds }

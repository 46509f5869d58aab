/*
 * Predicate that is true when a moment's id has a non-whitespace character.
 */
package com.torlavel.social.viewmodel.taranet

private val NonBlankMomentId: (TaraNetVisibleMoment) -> Boolean = { moment ->
    moment.momentId.isNotBlank()
}

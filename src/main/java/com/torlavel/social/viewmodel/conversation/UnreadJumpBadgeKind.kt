/*
 * Two badge kinds, each with an internal priority: Numeric has 0 and Dot has 1.
 */
package com.torlavel.social.viewmodel.conversation

enum class UnreadJumpBadgeKind(
    internal val priority: Int,
) {
    Numeric(0),
    Dot(1),
    ;
}

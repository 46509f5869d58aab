/*
 * Two values, Enter and Exit, for ConversationSearchLifecycleStatistic.
 */
package com.torlavel.social.manager

enum class ConversationSearchLifecycleStatistic {
    Enter,
    Exit
}

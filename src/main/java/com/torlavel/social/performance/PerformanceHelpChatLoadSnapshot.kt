/*
 * Load states of the help chat: loading, then success or failure.
 */
package com.torlavel.social.performance

enum class PerformanceHelpChatLoadSnapshot { Loading, Success, Failure }

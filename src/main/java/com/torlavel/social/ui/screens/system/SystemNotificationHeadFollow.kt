/*
 * Declares three constants, IMMEDIATE, WHEN_RESUMED and IGNORE, with no behaviour of their own.
 */
package com.torlavel.social.ui.screens.system

enum class SystemNotificationHeadFollow {
    IMMEDIATE,
    WHEN_RESUMED,
    IGNORE,
}

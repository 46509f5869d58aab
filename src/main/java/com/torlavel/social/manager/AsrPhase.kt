/*
 * Seven AsrPhase values, IDLE to ERROR; nothing here enforces their order.
 */
package com.torlavel.social.manager

enum class AsrPhase {
    IDLE,
    PREPARING,
    READY,
    CONNECTING,
    LISTENING,
    STOPPING,
    ERROR,
}

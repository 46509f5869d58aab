/*
 * Exposes an optional, nullable list of auto-connect SSE events to replay.
 */
package com.torlavel.social.autoconnect

/**
 * 提供脚本化的事件序列。
 */
interface AutoConnectScript {
    val scriptedEvents: List<AutoConnectSseEvent>?
}

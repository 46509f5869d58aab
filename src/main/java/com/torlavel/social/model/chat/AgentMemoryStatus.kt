/*
 * Integer codes for whether an agent memory is public (1) or private (2).
 */
package com.torlavel.social.model.chat

enum class AgentMemoryStatus(val value: Int) {
    // 公开
    Public(1),

    // 不公开
    Private(2),
}

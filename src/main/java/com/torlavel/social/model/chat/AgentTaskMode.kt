/*
 * Integer codes for the agent task mode: automatic is 1 and manual is 2.
 */
package com.torlavel.social.model.chat

enum class AgentTaskMode(val value: Int) {
    // 自动
    Auto(1),
    // 手动
    Manual(2),
}

/*
 * Integer codes for agent superpowers: Tarot is 1 and TaraNet is 2.
 */
package com.torlavel.social.model.chat

enum class AgentSuperpower(val value: Int) {
    // 塔罗
    Tarot(1),
    // 塔拉网
    TaraNet(2),
}

/*
 * Two agent kinds, each paired with an integer code held in value.
 */
package com.torlavel.social.model

enum class AgentType(val value: Int) {
    Self(1),
    Social(2),
}

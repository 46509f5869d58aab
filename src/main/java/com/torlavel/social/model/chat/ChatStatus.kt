/*
 * Integer chat states: Normal is 0, SearchTaraNet is 1 and TypeIn is 2.
 */
package com.torlavel.social.model.chat

enum class ChatStatus(val value: Int) {
    Normal(0),
    SearchTaraNet(1),
    TypeIn(2)
}

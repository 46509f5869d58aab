/*
 * Lists the window modes: edge-to-edge or conversation compatibility.
 */
package com.torlavel.social.ime

enum class ImeWindowMode {
    EdgeToEdge,
    ConversationCompatibility,
}

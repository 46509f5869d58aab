package com.torlavel.social.ime

internal enum class ImeWindowMode {
    EdgeToEdge,
    ConversationCompatibility,
}

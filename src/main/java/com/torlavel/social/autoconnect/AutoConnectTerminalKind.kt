package com.torlavel.social.autoconnect

/** Auto Connect 终态类型 */
enum class AutoConnectTerminalKind(val value: Int) {
    /**
     * Codes come from value, not ordinal, so reordering entries keeps them.
     */
    Chat(1),
    Like(2),
    AddFriend(3)
}

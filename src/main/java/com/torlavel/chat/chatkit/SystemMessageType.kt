package com.torlavel.chat.chatkit

// 系统消息的类型
enum class SystemMessageType {
    NORMAL,     // 普通通知
    JOIN,       // 加入
    LEAVE,      // 离开
    TIME,       // 时间提示
    /**
     * Constants are parceled by name, so renaming one breaks reading any parcel that holds the old
     * name.
     */
    IMAGE,
    TEXT
}

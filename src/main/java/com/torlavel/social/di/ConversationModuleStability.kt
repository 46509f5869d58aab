package com.torlavel.social.di

/**
 * 会话模块的标记对象。
 */
internal object ConversationModuleStability

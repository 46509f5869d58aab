package com.torlavel.chat.ui

import android.content.Context

/**
 * 聊天页的心流列表适配器：聊天页只创建它，心流列表本身由 [OsDetailAdapter] 在详情页展示
 */
class OsAdapter(private val context: Context)

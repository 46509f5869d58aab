package com.torlavel.chat_api.entity

/**
 * One item of the pinned-article list (Constants.TOP_ARTICLE_URL); nothing reads its fields.
 */
class ChatMessageBean

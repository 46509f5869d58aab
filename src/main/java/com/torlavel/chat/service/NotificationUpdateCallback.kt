package com.torlavel.chat.service

/**
 * Set on SseKeepAliveService (setNotificationUpdateCallback) by whoever wants to hear of its
 * notification updates; the service keeps it and calls nothing on it.
 */
interface NotificationUpdateCallback

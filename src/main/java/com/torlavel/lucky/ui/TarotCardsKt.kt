package com.torlavel.lucky.ui

import com.torlavel.chat_api.entity.TarotCard

/**
 * Returns a copy of the list if it holds exactly three cards, otherwise null.
 */
fun List<TarotCard>.copyIfThreeCards(): List<TarotCard>? =
    takeIf { it.size == 3 }?.toList()

/*
 * Singleton that holds the tarot card list in a shared cache and serves card images and weighted
 * random draws from it. loadCards reads the card list from a JSON asset the first time it is
 * called; any exception during that read falls back to the built-in list. loadCardDrawable and
 * getCardCount both go through loadCards, so whichever is called first triggers the load.
 * drawWeightedCard picks a card with probability proportional to upright + reversed, and a
 * direction with probability upright / (upright + reversed).
 */
package com.torlavel.lucky.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.chat_api.enums.TarotDirection
import com.torlavel.lucky.R
import java.io.IOException
import kotlin.text.Charsets

object CardManager {

    /**
     * An empty list means "not loaded yet", so a JSON file holding an empty array is read again on
     * every call.
     */
    @JvmField
    var cards: List<TarotCard> = emptyList()

    @JvmStatic
    fun loadCards(context: Context): List<TarotCard> {
        if (cards.isEmpty()) {
            try {
                val inputStream = context.assets.open("card/card_names.json")
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                val jsonString = String(buffer, Charsets.UTF_8)
                // The TypeToken subclass keeps the generic type List<TarotCard> available at
                // runtime so Gson can build the list.
                val listType = TarotCardListType().type
                cards = Gson().fromJson(jsonString, listType)
            } catch (e: IOException) {
                e.printStackTrace()
                cards = defaultCards()
            } catch (e: Exception) {
                e.printStackTrace()
                cards = defaultCards()
            }
        }
        return cards
    }

    @JvmStatic
    fun loadCardDrawable(context: Context, name: String): Drawable? {
        val cardList = loadCards(context)
        // Cards are matched by display name, not by key, and the first match wins; the key then
        // names the PNG file.
        val card = cardList.firstOrNull { it.name == name }
        return if (card != null) {
            val cardKey = card.key
            try {
                val inputStream = context.assets.open("card/$cardKey.png")
                Drawable.createFromStream(inputStream, null)
            } catch (e: IOException) {
                e.printStackTrace()
                try {
                    // A missing PNG falls back to the generic tarot drawable; if that fails as
                    // well, the result is null.
                    ResourcesCompat.getDrawable(context.resources, R.drawable.tarot, null)
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            try {
                ResourcesCompat.getDrawable(context.resources, R.drawable.tarot, null)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * 加权随机抽牌: 每张牌的权重为 upright + reversed,
     * 方向按 upright 在权重中的占比随机决定
     */
    @JvmStatic
    fun drawWeightedCard(cards: List<TarotCard>): TarotCard {
        // The weights must sum to at least 1, otherwise (1..0).random() throws. Example: A(3,1)
        // and B(2,2) give a total of 8, so a roll of 1..4 picks A and 5..8 picks B.
        val totalWeight = cards.sumOf { it.upright + it.reversed }
        val random = (1..totalWeight).random()
        var cumulative = 0
        for (card in cards) {
            // A card whose weight is zero never moves the running total, so it can never be
            // picked.
            cumulative += card.upright + card.reversed
            if (random <= cumulative) {
                // For A(3,1), a roll of 1..3 gives Upright and 4 gives Reversed.
                val directionRandom = (1..(card.upright + card.reversed)).random()
                val dir = if (directionRandom <= card.upright) TarotDirection.Upright else TarotDirection.Reversed
                // copy keeps every other field and replaces only the direction.
                return card.copy(direction = dir)
            }
        }
        // 安全回退：逻辑上不应触及此处
        val fallback = cards.first()
        val dirRnd = (1..(fallback.upright + fallback.reversed)).random()
        val dir = if (dirRnd <= fallback.upright) TarotDirection.Upright else TarotDirection.Reversed
        return fallback.copy(direction = dir)
    }

    /**
     * 获取所有可用的塔罗牌数量
     */
    @JvmStatic
    fun getCardCount(context: Context): Int {
        // Calling this triggers the asset load if it has not happened yet.
        return loadCards(context).size
    }

    @JvmStatic
    fun defaultCards(): List<TarotCard> = listOf(
        TarotCard("theFool", "愚人"),
        TarotCard("theMagician", "魔术师"),
        TarotCard("theHighPriestess", "女祭司"),
        TarotCard("theEmpress", "皇后"),
        TarotCard("theEmperor", "皇帝"),
        TarotCard("theHierophant", "教皇"),
        TarotCard("theLovers", "恋人"),
        TarotCard("theChariot", "战车"),
        TarotCard("strength", "力量"),
        TarotCard("theHermit", "隐士"),
        TarotCard("wheelOfFortune", "命运之轮"),
        TarotCard("justice", "正义"),
        TarotCard("theHangedMan", "吊人"),
        TarotCard("death", "死神"),
        TarotCard("temperance", "节制"),
        TarotCard("theDevil", "恶魔"),
        TarotCard("theTower", "高塔"),
        TarotCard("theStar", "星星"),
        TarotCard("theMoon", "月亮"),
        TarotCard("theSun", "太阳"),
        TarotCard("judgment", "审判"),
        TarotCard("theWorld", "世界")
    )

    /**
     * Used by loadCards to give Gson the full element type.
     */
    class TarotCardListType : TypeToken<List<TarotCard>>()
}

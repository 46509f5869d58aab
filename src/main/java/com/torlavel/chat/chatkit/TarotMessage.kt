/*
 * A chat message that carries a tarot reading and can be passed across a Parcel. It first offers
 * the spread choices and later holds the drawn cards. Whether cards is null or empty decides the
 * stage. hasResult turns true once at least one card exists, and isSpreadSelectionMode holds only
 * before that and while spreadOptions is non-empty. writeToParcel and CREATOR.createFromParcel
 * handle the same fields in the same order, so a change to one must be mirrored in the other.
 */
package com.torlavel.chat.chatkit

import android.os.Parcel
import android.os.Parcelable
import com.torlavel.chat_api.entity.TarotCard

data class TarotMessage(
    override val id: String,
    val spreadType: String,
    val spreadOptions: List<String>,
    val selectedSpread: String?,
    val cards: List<TarotCard>?,
    val toolName: String? = null,
    val toolCallId: String? = null,
    val tarotQuestion: String? = null,
    override val timestamp: Long,
    override val isSent: Boolean = false,
    override val status: MessageStatus = MessageStatus.SUCCESS
) : BaseMessage {

    /**
     * Null and an empty list both count as no result, so cards = emptyList() gives false here.
     */
    val hasResult: Boolean get() = !cards.isNullOrEmpty()

    /** 尚未出结果且有可选牌阵时，处于牌阵选择阶段 */
    val isSpreadSelectionMode: Boolean get() = !hasResult && spreadOptions.isNotEmpty()
    
    companion object CREATOR : Parcelable.Creator<TarotMessage> {
        override fun createFromParcel(parcel: Parcel): TarotMessage {
            // Each read must follow the exact order of writeToParcel. The !! reads rely on id,
            // spreadType, spreadOptions and status having been written non-null, which their
            // non-null types ensure.
            return TarotMessage(
                id = parcel.readString()!!,
                spreadType = parcel.readString()!!,
                spreadOptions = parcel.createStringArrayList()!!,
                selectedSpread = parcel.readString(),
                cards = if (parcel.readInt() == 0) null else {
                    // A leading 0 means the cards were null. Otherwise a 1 was written, followed
                    // by the count and then that many serialized cards.
                    val size = parcel.readInt()
                    val list = ArrayList<TarotCard>(size)
                    for (i in 0 until size) {
                        // Each card comes back through Java serialization and is cast to
                        // TarotCard, so the cast fails if the stored object is of another type.
                        list.add(parcel.readSerializable() as TarotCard)
                    }
                    list
                },
                toolName = parcel.readString(),
                toolCallId = parcel.readString(),
                tarotQuestion = parcel.readString(),
                timestamp = parcel.readLong(),
                isSent = parcel.readInt() != 0,
                status = MessageStatus.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<TarotMessage?> {
            return arrayOfNulls(size)
        }
        
        private val cardNameToKey = mapOf(
            "愚人" to "theFool",
            "魔术师" to "theMagician",
            "女祭司" to "theHighPriestess",
            "皇后" to "theEmpress",
            "皇帝" to "theEmperor",
            "教皇" to "theHierophant",
            "恋人" to "theLovers",
            "战车" to "theChariot",
            "力量" to "strength",
            "隐士" to "theHermit",
            "命运之轮" to "wheelOfFortune",
            "正义" to "justice",
            "吊人" to "theHangedMan",
            "死神" to "death",
            "节制" to "temperance",
            "恶魔" to "theDevil",
            "高塔" to "theTower",
            "星星" to "theStar",
            "月亮" to "theMoon",
            "太阳" to "theSun",
            "审判" to "judgment",
            "世界" to "theWorld",
            "权杖一" to "aceOfWands",
            "权杖二" to "twoOfWands",
            "权杖三" to "threeOfWands",
            "权杖四" to "fourOfWands",
            "权杖五" to "fiveOfWands",
            "权杖六" to "sixOfWands",
            "权杖七" to "sevenOfWands",
            "权杖八" to "eightOfWands",
            "权杖九" to "nineOfWands",
            "权杖十" to "tenOfWands",
            "权杖侍从" to "pageOfWands",
            "权杖骑士" to "knightOfWands",
            "权杖王后" to "queenOfWands",
            "权杖国王" to "kingOfWands",
            "圣杯一" to "aceOfCups",
            "圣杯二" to "twoOfCups",
            "圣杯三" to "threeOfCups",
            "圣杯四" to "fourOfCups",
            "圣杯五" to "fiveOfCups",
            "圣杯六" to "sixOfCups",
            "圣杯七" to "sevenOfCups",
            "圣杯八" to "eightOfCups",
            "圣杯九" to "nineOfCups",
            "圣杯十" to "tenOfCups",
            "圣杯侍从" to "pageOfCups",
            "圣杯骑士" to "knightOfCups",
            "圣杯王后" to "queenOfCups",
            "圣杯国王" to "kingOfCups",
            "宝剑一" to "aceOfSwords",
            "宝剑二" to "twoOfSwords",
            "宝剑三" to "threeOfSwords",
            "宝剑四" to "fourOfSwords",
            "宝剑五" to "fiveOfSwords",
            "宝剑六" to "sixOfSwords",
            "宝剑七" to "sevenOfSwords",
            "宝剑八" to "eightOfSwords",
            "宝剑九" to "nineOfSwords",
            "宝剑十" to "tenOfSwords",
            "宝剑侍从" to "pageOfSwords",
            "宝剑骑士" to "knightOfSwords",
            "宝剑王后" to "queenOfSwords",
            "宝剑国王" to "kingOfSwords",
            "星币一" to "aceOfPentacles",
            "星币二" to "twoOfPentacles",
            "星币三" to "threeOfPentacles",
            "星币四" to "fourOfPentacles",
            "星币五" to "fiveOfPentacles",
            "星币六" to "sixOfPentacles",
            "星币七" to "sevenOfPentacles",
            "星币八" to "eightOfPentacles",
            "星币九" to "nineOfPentacles",
            "星币十" to "tenOfPentacles",
            "星币侍从" to "pageOfPentacles",
            "星币骑士" to "knightOfPentacles",
            "星币王后" to "queenOfPentacles",
            "星币国王" to "kingOfPentacles"
        )
    }
    
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(spreadType)
        // This pairs with createStringArrayList on the reading side, so the options come back as
        // an ArrayList in the same order.
        out.writeStringList(spreadOptions)
        out.writeString(selectedSpread)
        // The flag int keeps null apart from an empty list. An empty list writes 1 then 0 and
        // reads back as an empty list, not null. Three cards write 1, 3, then the three serialized
        // cards.
        if (cards == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(cards.size)
            for (card in cards) {
                out.writeSerializable(card)
            }
        }
        // The three optional strings may be null, and readString returns them as null in the same
        // positions.
        out.writeString(toolName)
        out.writeString(toolCallId)
        out.writeString(tarotQuestion)
        out.writeLong(timestamp)
        // Stored as 1 or 0; createFromParcel treats any nonzero value as sent.
        out.writeInt(if (isSent) 1 else 0)
        // Written by enum name to match MessageStatus.valueOf in createFromParcel, which throws on
        // an unknown name.
        out.writeString(status.name)
    }
}

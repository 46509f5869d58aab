package com.torlavel.social.model.conversation

data class ConversationTextProjection(
    val visibleText: String,
    val actions: List<Range<ConversationAction>>,
    val styles: List<Range<RichTextStyle>>,
) {
    sealed interface RichTextStyle {
        data class RichToken(val type: Int) : RichTextStyle
        object EmptyStyle : RichTextStyle
    }

    // 不同业务动作的统一载体。
    sealed interface ConversationAction {
        data class OpenUser(val userId: String) : ConversationAction
        data class OpenH5(val url: String) : ConversationAction
    }

    data class Range<out T>(
        val start: Int,
        val endExclusive: Int,
        val value: T,
    ) {
        /**
         * Rejects negative starts and empty or reversed spans, so start 3 with endExclusive 3
         * throws IllegalArgumentException; the upper bound against visibleText length is not
         * checked here.
         */
        init {
            require(start >= 0)
            require(endExclusive > start)
        }
    }
}

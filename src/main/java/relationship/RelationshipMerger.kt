/*
 * merge starts from a copy of incoming and overrides only the stage, the display text and the
 * address book flag. Every other field always comes from incoming.
 */
package relationship

import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.model.conversation.RelationshipContainer

/**
 * Merges relationship containers for the conversation relationship cache.
 */
object RelationshipMerger {

    /**
     * Keeps [incoming] and takes the higher relation stage of the two (on a tie, [incoming]'s).
     * The display text of [current] is used only when its stage is strictly higher. The address
     * book flag is true when either side is true, otherwise [incoming]'s flag, then [current]'s.
     */
    fun merge(incoming: RelationshipContainer, current: RelationshipContainer?): RelationshipContainer {
        val incomingStage = incoming.relationStage
        // A missing current counts as Unknown, so it wins only if Unknown's value exceeds
        // incoming's stage value.
        val currentStage = current?.relationStage ?: RelationStage.Unknown
        // The comparison is strict, so ties stay with incoming: with both stages at the same
        // value, incoming's stage and display text are kept.
        val currentIsHigher = currentStage.value > incomingStage.value
        val addedAddressBook = when {
            current?.addedAddressBook == true || incoming.addedAddressBook == true -> true
            else -> incoming.addedAddressBook ?: current?.addedAddressBook
        }
        return incoming.copy(
            relationStage = if (currentIsHigher) currentStage else incomingStage,
            displayText = if (currentIsHigher) current?.displayText else incoming.displayText,
            addedAddressBook = addedAddressBook,
        )
    }
}

/*
 * Both functions take the earlier value first and the newer value second, and favour whichever
 * side has gone further, so a merged value can only move forward.
 */
package merge

import com.torlavel.social.model.conversation.RelationStage

/**
 * Merges a Discover card's earlier relation state with a newer one, so local progress is never
 * lost to a refresh that has not caught up yet.
 */
object StateMerger {
    /** The further of the two stages (by value); either side may be missing. */
    fun mergeRelationStage(initialRelationStage: RelationStage?, relationStage: RelationStage?): RelationStage? {
        if (initialRelationStage == null) return relationStage
        if (relationStage == null) return initialRelationStage
        // On equal stage values the newer relationStage wins, so when both have the same value the
        // newer object is returned.
        return if (relationStage.value >= initialRelationStage.value) relationStage else initialRelationStage
    }

    /** True once either side has added the address book; null only when both are unknown. */
    fun mergeAddedAddressBook(initialAddedAddressBook: Boolean?, addedAddressBook: Boolean?): Boolean? {
        if (initialAddedAddressBook == true || addedAddressBook == true) return true
        // This line runs only when neither side is true, so false beats null and the newer side is
        // preferred: (false, null) gives false, and (null, null) gives null.
        return addedAddressBook ?: initialAddedAddressBook
    }
}

package app.notification

import com.torlavel.social.model.UserInteractionType

/**
 * Likes are keyed by actor and target, so repeated likes of the same entry share a key;
 * every other interaction is keyed by its own id. Lengths are included to keep keys unambiguous.
 */
internal fun InteractionNotification.toInteractionKey(): String {
    // A blank userId or entryId falls back to the id key, so unrelated likes never collapse into
    // one key. The length prefixes keep "a:b" plus "c" apart from "a" plus "b:c".
    return if (
        interactionType == UserInteractionType.Like.value &&
        actor.userId.isNotBlank() &&
        target.entryId.isNotBlank()
    ) {
        "interaction:$interactionType:${actor.userId.length}:${actor.userId}:${target.entryType}:${target.entryId.length}:${target.entryId}"
    } else {
        "interaction-id:${interactionId.length}:$interactionId"
    }
}

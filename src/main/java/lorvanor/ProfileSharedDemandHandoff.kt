/*
 * Decides how a profile page handles a shared demand snapshot: ignore it, wait, open it, or show
 * an ended notice. The checks run in a fixed order, so earlier ones win: a blank expected id, a
 * consumed handoff, entry access, then the handoff result.
 */
package lorvanor

import com.torlavel.social.model.presentation.ProfileSharedDemandHandoffAction

internal fun resolveHandoffAction(
    expectedSnapshotId: String?,
    presentation: ProfilePresentation,
    authority: DemandHandoffResult,
    entryAccessAuthority: EntryAccessAuthority,
    consumed: Boolean,
): ProfileSharedDemandHandoffAction {
    // Trimming means null, "" and "  " all count as no handoff.
    val expected = expectedSnapshotId?.trim()?.takeIf { it.isNotEmpty() }
        ?: return ProfileSharedDemandHandoffAction.None
    if (consumed) return ProfileSharedDemandHandoffAction.None
    if (entryAccessAuthority == EntryAccessAuthority.Pending) return ProfileSharedDemandHandoffAction.Wait
    if (entryAccessAuthority == EntryAccessAuthority.Allowed) return ProfileSharedDemandHandoffAction.None
    // Unknown and a non-abnormal Success fall through to the handoff result.
    if (entryAccessAuthority is EntryAccessAuthority.Success && entryAccessAuthority.isProfileAbnormal) {
        return ProfileSharedDemandHandoffAction.None
    }
    return when (authority) {
        DemandHandoffResult.Busy,
        DemandHandoffResult.Ready -> ProfileSharedDemandHandoffAction.Wait

        DemandHandoffResult.Idle -> ProfileSharedDemandHandoffAction.None

        is DemandHandoffResult.Success -> if (authority.visibleSnapshotId?.trim()?.takeIf { it.isNotEmpty() } == expected) {
            val fresh = (presentation as? ProfilePresentation.Visible)?.userDemand?.snapshotId?.trim()
            if (fresh == expected) ProfileSharedDemandHandoffAction.Open
            else ProfileSharedDemandHandoffAction.Wait
        } else ProfileSharedDemandHandoffAction.ShowEndedToast
    }
}

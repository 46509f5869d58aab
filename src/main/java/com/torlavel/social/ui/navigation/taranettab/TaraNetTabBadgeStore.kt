/*
 * Tracks badge state per scene for the TaraNet tab and publishes the set of active scenes plus a
 * combined presentation as StateFlows. Every mutation goes through the synchronized updateState,
 * which applies a transform to the scene map and then recomputes both derived flows from the
 * result, so they cannot drift from the map. Activations and deactivations carry a version and a
 * version scope, so late or out-of-scope events are ignored. Suppressions are reference-counted
 * per scene and scope, and while one is held, activations for that key are stored as inactive.
 */
package com.torlavel.social.ui.navigation.taranettab

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TaraNetTabBadgeStore {

    /**
     * A scene with no entry counts as inactive.
     */
    private val _sceneStates = MutableStateFlow<Map<TaraNetTabBadgeScene, TaraNetTabBadgeSceneState>>(emptyMap())
    private val _activeScenes = MutableStateFlow<Set<TaraNetTabBadgeScene>>(emptySet())
    // Number of outstanding suppressions per scene and version scope; while above zero the scene stays inactive
    private val suppressionCounts = mutableMapOf<TaraNetTabBadgeSuppressionKey, Int>()
    
    val activeScenes: StateFlow<Set<TaraNetTabBadgeScene>> = _activeScenes.asStateFlow()

    private val _presentation = MutableStateFlow(TaraNetTabBadgePresentation())
    val presentation: StateFlow<TaraNetTabBadgePresentation> = _presentation.asStateFlow()

    /**
     * Blank or whitespace-only URLs become null, so they can never be picked as the badge avatar.
     */
    private fun normalizeAvatarUrl(url: String?): String? = url?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Synchronized so that the transform, the suppressionCounts edits made inside it and the three
     * publishes happen as one step relative to other calls.
     */
    @Synchronized
    private fun updateState(
        transform: (Map<TaraNetTabBadgeScene, TaraNetTabBadgeSceneState>) -> Map<TaraNetTabBadgeScene, TaraNetTabBadgeSceneState>
    ) {
        val newStates = transform(_sceneStates.value)
        _sceneStates.value = newStates
        _activeScenes.value = newStates.filterValues { it.active }.keys
        _presentation.value = newStates.toPresentation()
    }

    private fun Map<TaraNetTabBadgeScene, TaraNetTabBadgeSceneState>.toPresentation(): TaraNetTabBadgePresentation {
        // The red dot shows if any scene is active, and the avatar is the first non-blank URL
        // among active scenes in map iteration order.
        val activeValues = values.filter { it.active }
        return TaraNetTabBadgePresentation(
            showRedDot = activeValues.isNotEmpty(),
            avatarUrl = activeValues.asSequence()
                .mapNotNull { normalizeAvatarUrl(it.avatarUrl) }
                .firstOrNull()
        )
    }

    fun addSceneActive(scene: TaraNetTabBadgeScene, avatarUrl: String?, version: Long?, versionScope: Int?) {
        updateState { current ->
            val existing = current[scene]
            val resolvedVersionScope = versionScope ?: existing?.versionScope
            // An event tagged with a scope other than the stored one is dropped; a null scope on
            // either side never conflicts.
            val scopeConflict = versionScope != null && existing?.versionScope != null && versionScope != existing.versionScope
            // With stored version 5 active, an event at 4 is stale and one at 5 is a refresh; if
            // version 5 was already removed (inactive), a late add at 5 is also stale.
            val staleEvent = !scopeConflict && version != null && existing?.version != null &&
                (version < existing.version || (version == existing.version && !existing.active))
            if (scopeConflict || staleEvent) return@updateState current

            // Uses the resolved scope, so an unscoped event is checked against suppressions of the
            // scene's stored scope.
            val sceneSuppressionKey = TaraNetTabBadgeSuppressionKey(
                scene = scene,
                versionScope = resolvedVersionScope
            )
            if ((suppressionCounts[sceneSuppressionKey] ?: 0) > 0) {
                // Keeps the newer of the stored and incoming versions, so an older event still
                // counts as stale once the suppression ends.
                val nextVersion = listOfNotNull(existing?.version, version).maxOrNull()
                return@updateState current + (scene to TaraNetTabBadgeSceneState(
                    active = false,
                    avatarUrl = null,
                    version = nextVersion,
                    versionScope = resolvedVersionScope
                ))
            }

            val normalizedAvatarUrl = normalizeAvatarUrl(avatarUrl)
            current + (scene to TaraNetTabBadgeSceneState(
                active = true,
                avatarUrl = normalizedAvatarUrl,
                version = version,
                versionScope = resolvedVersionScope
            ))
        }
    }

    /**
     * Raises the key's count and forces the scene inactive; releasing only lowers the count and
     * never reactivates, so a later addSceneActive must do that.
     */
    fun acquireSceneSuppression(scene: TaraNetTabBadgeScene, versionScope: Int?): ReleaseOnce {
        val sceneSuppressionKey = TaraNetTabBadgeSuppressionKey(
            scene = scene,
            versionScope = versionScope
        )
        updateState { current ->
            suppressionCounts[sceneSuppressionKey] = (suppressionCounts[sceneSuppressionKey] ?: 0) + 1
            val existing = current[scene]
            // The count is still taken on a scope mismatch, but the stored state of the other
            // scope is left unchanged.
            if (existing != null && existing.versionScope != null && existing.versionScope != versionScope) {
                return@updateState current
            }
            current + (scene to TaraNetTabBadgeSceneState(
                active = false,
                avatarUrl = null,
                version = existing?.version,
                versionScope = versionScope ?: existing?.versionScope
            ))
        }

        return ReleaseOnce {
            updateState {
                val nextCount = (suppressionCounts[sceneSuppressionKey] ?: 0) - 1
                if (nextCount > 0) {
                    suppressionCounts[sceneSuppressionKey] = nextCount
                } else {
                    // Counts at zero or below are removed, so the map never holds a non-positive
                    // count, even after extra releases.
                    suppressionCounts.remove(sceneSuppressionKey)
                }
                it
            }
        }
    }

    /**
     * Deactivates the scene unless its scope differs or the version is older; an equal version
     * still applies, so a remove at 5 makes a later add at 5 stale.
     */
    fun removeSceneActive(scene: TaraNetTabBadgeScene, versionScope: Int?, version: Long?) {
        updateState { current ->
            val existing = current[scene]
            if (versionScope != null && existing?.versionScope != null && versionScope != existing.versionScope) {
                return@updateState current
            }
            if (version != null && existing?.version != null && version < existing.version) {
                return@updateState current
            }
            val nextVersion = version ?: existing?.version
            current + (scene to TaraNetTabBadgeSceneState(
                active = false,
                avatarUrl = null,
                version = nextVersion,
                versionScope = versionScope ?: existing?.versionScope
            ))
        }
    }

    /**
     * Switching scope resets the scene to inactive with no version, so versions from the old scope
     * cannot block new events; reselecting the current scope changes nothing.
     */
    fun selectSceneVersionScope(scene: TaraNetTabBadgeScene, versionScope: Int) {
        updateState { current ->
            val existing = current[scene]
            if (existing != null && existing.versionScope == versionScope) {
                return@updateState current
            }
            current + (scene to TaraNetTabBadgeSceneState(
                active = false,
                avatarUrl = null,
                version = null,
                versionScope = versionScope
            ))
        }
    }

    /**
     * Drops every scene state and suppression count; releasing a handle acquired earlier then only
     * removes a key that is already absent.
     */
    fun clear() {
        updateState { _ ->
            suppressionCounts.clear()
            emptyMap()
        }
    }
}

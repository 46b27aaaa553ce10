/*
 * Finds one scene from the navigation arguments, once, at construction. When `scenarioId` is
 * positive the scene comes from the cached scenario, otherwise from the shift. `scene` is null if
 * nothing matches.
 */
package com.miroren.feature.kpp

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.miroren.core.data.kpp.KppRepository
import com.miroren.core.model.ScenarioScene
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Одна сцена из сценария или смены. */
@HiltViewModel
class SceneFullViewModel @Inject constructor(
    handle: SavedStateHandle,
    repo: KppRepository,
) : ViewModel() {
    /**
     * Missing arguments become 0, and a `scenarioId` of 0 selects the shift lookup.
     */
    private val sceneId: Int = handle["sceneId"] ?: 0
    private val scenarioId: Int = handle["scenarioId"] ?: 0
    private val shiftId: Int = handle["shiftId"] ?: 0
    val query: String = handle["query"] ?: ""

    val scene: ScenarioScene? =
        if (scenarioId > 0) repo.cachedScenario(scenarioId)?.scenes?.firstOrNull { it.id == sceneId }
        else repo.shift(shiftId)?.scenes?.firstOrNull { it.id == sceneId }
}

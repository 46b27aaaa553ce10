/*
 * Draws one ScenarioSceneRow per lazy-list index, passing null as the second argument and a
 * callback that calls onOpenScene with that row's scene.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.miroren.core.model.ScenarioScene

internal class ShiftBodySceneContent(
    private val items: List<ScenarioScene>,
    private val onOpenScene: (ScenarioScene) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val scene = items[index]
        // The callback is remembered against onOpenScene and scene, so it is rebuilt only when
        // either one changes.
        ScenarioSceneRow(
            scene,
            null,
            remember(onOpenScene, scene) {
                { onOpenScene(scene) }
            },
        )
    }
}

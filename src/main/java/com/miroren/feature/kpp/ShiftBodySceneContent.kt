package com.miroren.feature.kpp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.miroren.core.model.ScenarioScene

@Composable
internal fun ShiftBodySceneContent(
    scene: ScenarioScene,
    onOpenScene: (ScenarioScene) -> Unit,
) {
    ScenarioSceneRow(
        scene,
        null,
        remember(onOpenScene, scene) {
            { onOpenScene(scene) }
        },
    )
}

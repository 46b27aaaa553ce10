/*
 * Zero-argument callback that passes the held scene's id to the open-scene handler.
 */
package com.miroren.feature.kpp

import com.miroren.core.model.ScenarioScene

private class ShiftBodyOpenSceneAction(
    private val onOpenScene: (Int) -> Unit,
    private val scene: ScenarioScene,
) : () -> Unit {
    override fun invoke() {
        onOpenScene(scene.id)
    }
}

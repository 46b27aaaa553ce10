package com.miroren.feature.kpp

import com.miroren.core.model.ScenarioScene

/**
 * Passes the scene's id, not its list position, to onOpenScene.
 */
private fun ShiftBodyOpenSceneAction(
    onOpenScene: (Int) -> Unit,
    scene: ScenarioScene,
): () -> Unit = { onOpenScene(scene.id) }

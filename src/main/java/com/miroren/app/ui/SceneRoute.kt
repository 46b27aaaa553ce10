package com.miroren.app.ui

import kotlinx.serialization.Serializable

/**
 * Defaults let callers omit scenarioId, shiftId and query, and absent fields decode to them.
 */
@Serializable
data class SceneRoute(
    val sceneId: Int,
    val scenarioId: Int = 0,
    val shiftId: Int = 0,
    // Termo da pesquisa que levou a essa cena (vazio fora da busca).
    val query: String = "",
)

package com.miroren.feature.kpp

import androidx.compose.runtime.Composable

import com.miroren.core.model.ExcerptScene

@Composable
fun SceneItemContent(scene: ExcerptScene) {
    SceneBlock(scene)
}

package com.miroren.feature.kpp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.miroren.core.model.ScenarioScene

// Item content for the scene list of the scenario detail screen.
// The shift number shown for a scene is looked up in the state's
// shifts map by the scene code.
internal class ScenarioDetailItemContent(
  private val items: List<*>,
  private val onOpenScene: (Int, Int) -> Unit,
  private val viewModel: ScenarioDetailViewModel,
  private val sState: State<ScenarioDetailState>,
) {
  @Composable
  operator fun invoke(item: LazyItemScope, index: Int) {
    // Every element of items must be a ScenarioScene; any other element throws ClassCastException
    // here.
    val scene = items[index] as ScenarioScene
    val shift = sState.value.shifts[scene.sceneCode]
    // A scene whose code has no entry in shifts shows a null shift number.
    val shiftNumber: Int? = shift?.first
    // viewModel.id is read on each click, not when the row is composed.
    val onClick: () -> Unit = { onOpenScene(viewModel.id, scene.id) }
    ScenarioSceneRow(scene, shiftNumber, onClick)
  }
}

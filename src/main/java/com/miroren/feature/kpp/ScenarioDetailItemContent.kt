package com.miroren.feature.kpp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.miroren.core.model.ScenarioScene

// Item content for the scene list of the scenario detail screen.
// The shift number shown for a scene is looked up in the state's
// shifts map by the scene code.
@Composable
internal fun ScenarioDetailItemContent(
  scene: ScenarioScene,
  onOpenScene: (Int, Int) -> Unit,
  viewModel: ScenarioDetailViewModel,
  sState: State<ScenarioDetailState>,
) {
  val shift = sState.value.shifts[scene.sceneCode]
  // A scene whose code has no entry in shifts shows a null shift number.
  val shiftNumber: Int? = shift?.first
  // viewModel.id is read on each click, not when the row is composed.
  val onClick: () -> Unit = { onOpenScene(viewModel.id, scene.id) }
  ScenarioSceneRow(scene, shiftNumber, onClick)
}

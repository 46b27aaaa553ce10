package com.miroren.feature.kpp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.Scenario
import com.miroren.core.model.scenesWord
import com.miroren.core.ui.Cb

/** Сценарии проекта; поиск сцен — в шапке. */
@Composable
fun ScenariosScreen(
    onBack: () -> Unit,
    onOpenScenario: (Int) -> Unit,
    onOpenSearch: () -> Unit,
    viewModel: ScenariosViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    BackScaffold(
        title = "Сценарии",
        onBack = onBack,
        actions = {
            IconButton(onClick = onOpenSearch, modifier = Modifier.testTag("scenarios-search"),
                content = ScenariosScreensComposables.searchIcon)
        },
    ) { modifier ->
        when {
            state.loading && state.items.isEmpty() -> Loading(modifier)
            state.error != null && state.items.isEmpty() -> Column(
                modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                EmptyState("Ошибка", state.error.orEmpty(), "scenarios-error", Modifier.weight(1f))
                TextButton(onClick = ScenariosLoadReference(viewModel), modifier = Modifier.testTag("scenarios-retry")) {
                    Text("Повторить")
                }
            }
            state.items.isEmpty() -> EmptyState("Нет сценариев", "Сценарий загружается в веб-версии", "scenarios-empty", modifier)
            else -> LazyColumn(
                modifier = modifier.fillMaxSize().testTag("scenarios-list"),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                val scenarios = state.items
                items(
                    count = scenarios.size,
                    key = ScenariosItemKey({ it.id }, scenarios),
                    contentType = ScenariosItemContentType(ScenariosNullKey, scenarios),
                ) { index ->
                    val sc = scenarios[index]
                    ScenarioRow(sc, OpenScenarioAction(onOpenScenario, sc))
                }
            }
        }
    }
}

@Composable
private fun ScenarioRow(sc: Scenario, onClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .border(0.5.dp, Cb.colors.border, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(12.dp)
            .testTag("scenario-${sc.id}"),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(sc.displayTitle, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            sc.episode?.let { Pill("Серия $it", Cb.colors.accent) }
        }
        val count = sc.scenesCount ?: sc.scenes?.size
        Text(
            listOfNotNull(count?.let { "$it ${scenesWord(it)}" }, sc.dateFormatted.ifEmpty { null }).joinToString(" · "),
            color = Cb.colors.textSecondary,
            fontSize = 12.sp,
        )
    }
}

/** Сцены одного сценария; у сцены — номер смены, в которую она стоит. */
@Composable
fun ScenarioDetailScreen(
    onBack: () -> Unit,
    onOpenScene: (Int, Int) -> Unit,
    viewModel: ScenarioDetailViewModel = hiltViewModel(),
) {
    val sState = viewModel.state.collectAsStateWithLifecycle()
    val state = sState.value
    BackScaffold(title = state.scenario?.displayTitle ?: "Сценарий", onBack = onBack) { modifier ->
        val scenes = state.scenario?.scenes.orEmpty()
        when {
            state.loading -> Loading(modifier)
            state.error != null -> EmptyState("Ошибка", state.error, "scenario-error", modifier)
            scenes.isEmpty() -> EmptyState("Нет сцен", "В сценарии нет сцен", "scenario-empty", modifier)
            else -> LazyColumn(
                modifier = modifier.fillMaxSize().testTag("scenario-scenes"),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(
                    count = scenes.size,
                    key = ScenarioDetailItemKey({ it.id }, scenes),
                    contentType = ScenarioDetailItemContentType(ScenarioDetailNullKey, scenes),
                ) { index ->
                    ScenarioDetailItemContent(scenes, onOpenScene, viewModel, sState)(this, index)
                }
            }
        }
    }
}

/** Полный текст сцены; найденное поиском подсвечено. */
@Composable
fun SceneFullScreen(
    onBack: () -> Unit,
    viewModel: SceneFullViewModel = hiltViewModel(),
) {
    val scene = viewModel.scene
    val query = viewModel.query
    BackScaffold(title = scene?.let { "Сцена ${it.sceneCode}" } ?: "Сцена", onBack = onBack) { modifier ->
        if (scene == null) {
            EmptyState("Сцена не найдена", "Откройте сцену заново из сценария или смены", "scene-missing", modifier)
            return@BackScaffold
        }
        Column(
            modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .testTag("scene-full"),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Сцена ${scene.sceneCode}", fontSize = 18.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                scene.chronometry?.let { Pill(it, Purple) }
            }
            scene.location?.let { Text("📍 $it", color = Cb.colors.textSecondary, fontSize = 14.sp) }
            scene.timeOfDay?.let { Text("☀ $it", color = Cb.colors.textSecondary, fontSize = 12.sp) }
            scene.characters?.takeIf { it.isNotEmpty() }?.let {
                Text(highlighted("👥 ${it.joinToString(", ")}", query), color = Cb.colors.textSecondary, fontSize = 12.sp)
            }
            scene.summary?.takeIf { it.isNotEmpty() }?.let { Text(highlighted(it, query), fontSize = 13.sp) }
            DirectorCommentsDisclosure(scene.directorComments)
            val blocks = scene.bodyBlocks
            val body = scene.bodyFormatted ?: scene.bodyText
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(Tone.Story.color.copy(alpha = .07f), RoundedCornerShape(8.dp))
                    .padding(12.dp)
                    .testTag("scene-body"),
            ) {
                when {
                    !blocks.isNullOrEmpty() -> ScreenplayBlocks(blocks, query)
                    !body.isNullOrEmpty() -> Text(highlighted(body, query), fontSize = 13.sp, fontFamily = FontFamily.Serif)
                    else -> Text("Текста сцены в сценарии нет", color = Cb.colors.textSecondary, fontSize = 13.sp)
                }
            }
        }
    }
}

/** Поиск сцен по всем сценариям проекта: номер сцены или текст. */
@Composable
fun SceneSearchScreen(
    onBack: () -> Unit,
    onOpenScene: (Int, Int, String) -> Unit,
    viewModel: SceneSearchViewModel = hiltViewModel(),
) {
    val sDelegate = viewModel.state.collectAsStateWithLifecycle()
    val state = sDelegate.value
    BackScaffold(title = "Поиск сцен", onBack = onBack) { modifier ->
        Column(modifier.fillMaxSize()) {
            OutlinedTextField(
                value = state.query,
                onValueChange = viewModel::setQuery,
                singleLine = true,
                placeholder = ScenariosScreensComposables.searchPlaceholderText,
                leadingIcon = ScenariosScreensComposables.searchIconWithoutDescription,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).testTag("scene-search-field"),
            )
            val results = viewModel.results(state)
            when {
                state.indexing -> Loading(Modifier)
                results.isEmpty() -> EmptyState("Ничего не найдено", "Попробуйте другой запрос", "scene-search-empty")
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize().testTag("scene-search-results"),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(count = results.size, key = { "${results[it].scenarioId}-${results[it].scene.id}" }) { index ->
                        SceneSearchItemContent(results, onOpenScene, viewModel, sDelegate)(this, index)
                    }
                }
            }
        }
    }
}

@Composable
private fun Loading(modifier: Modifier) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

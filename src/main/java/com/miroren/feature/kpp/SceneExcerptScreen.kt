/*
 * Shows a screen that builds a scene excerpt from a script, lets the user filter and preview it,
 * and shares it as a Word document. SceneExcerptScreen collects the view model's state and chooses
 * what to show: a no-script notice, a loading indicator, an empty result, or the excerpt with its
 * scenes. FilterCard turns user input into view model calls: toggleFilters, quick, setCharacter,
 * setDay and build. New results come back through the same state flow. Export is a round trip: the
 * button triggers the model, state.shareFile carries the finished file back, and the screen shares
 * it and then calls model.shared(). Picker keeps only its own menu-open flag, and SceneBlock
 * renders one scene.
 */
package com.miroren.feature.kpp

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.UnfoldMore
import androidx.compose.material.icons.outlined.FindInPage
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.miroren.core.model.ExcerptScene
import com.miroren.core.model.scenesWord
import com.miroren.core.ui.Cb
import com.miroren.core.ui.shareFile

import java.time.LocalDate

/**
 * The standard MIME type for Word .docx documents, passed with the exported file so the share
 * sheet offers apps that can open it.
 */
private const val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"

@Composable
fun SceneExcerptScreen(onBack: () -> Unit, model: SceneExcerptViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // updates are not observed while the screen is in the background.
    val state by model.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Hand the exported document to the system share sheet once it is ready.
    LaunchedEffect(state.shareFile) {
        // The effect restarts only when shareFile changes to a different value, so a plain
        // recomposition does not share the same file again. model.shared() is called right after
        // handing the file off, so the view model learns the share has happened.
        state.shareFile?.let {
            shareFile(context, it, DOCX)
            model.shared()
        }
    }

    BackScaffold("Выборка", onBack) { modifier ->
        when {
            // Comparing with false separates "options loaded and no script" from "options not
            // loaded yet". While options is null, the else branch still shows the filter list, not
            // the empty notice.
            state.options?.hasScenario == false -> EmptyState(
                title = "Сценарий не залит",
                text = "Выборку собирать не из чего: текст сцен приходит из сценария,\n" +
                    "а он загружается в веб-версии.",
                tag = "excerpt-no-scenario",
                modifier = modifier,
            )
            else -> LazyColumn(
                modifier = modifier.fillMaxSize().testTag("excerpt-screen"),
                contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The filter card is always the first item, whether the screen is loading, showing
                // an error or showing results.
                item { FilterCard(state, model) }
                // The error is an extra item above the results and does not replace them, so an
                // excerpt can still render below a message.
                state.error?.let { error ->
                    item {
                        Text(
                            error, color = Red, fontSize = 13.sp,
                            modifier = Modifier.padding(horizontal = 16.dp).testTag("excerpt-error"),
                        )
                    }
                }

                val excerpt = state.excerpt
                // Loading takes precedence over the excerpt: while it is true, any earlier excerpt
                // is hidden behind the indicator. With no loading flag and a null excerpt, nothing
                // appears below the filter card.
                if (state.loading) item { SceneExcerptScreenComposables.loadingIndicator(this) }
                else if (excerpt != null) {
                    // A built excerpt with zero scenes gets an explanatory empty state instead of
                    // a header and list.
                    if (excerpt.scenes.isEmpty()) {
                        item {
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp)
                                    .testTag("excerpt-empty"),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Icon(Icons.Outlined.FindInPage, null,
                                    tint = Cb.colors.textSecondary, modifier = Modifier.size(40.dp))
                                Text("По этим условиям сцен не нашлось", fontSize = 15.sp)
                                Text("Попробуйте убрать один из фильтров",
                                    color = Cb.colors.textSecondary, fontSize = 12.sp)
                                // The missing codes hint appears only when the list is non-null
                                // and has at least one entry. It reminds the user of the
                                // episode-scene format, for example 4-44.
                                excerpt.missingSceneCodes?.takeIf { it.isNotEmpty() }?.let { missing ->
                                    Text(
                                        "Таких сцен в сценарии нет: ${missing.joinToString(", ")}. " +
                                            "Номер пишется как в сценарии: серия-сцена, например 4-44.",
                                        color = Orange, fontSize = 13.sp, textAlign = TextAlign.Center,
                                        modifier = Modifier.padding(16.dp).testTag("excerpt-missing"),
                                    )
                                }
                            }
                        }
                    } else {
                        item {
                            // The header row shows the title, the scene count and missing codes on
                            // the left, and the export control on the right. The weight(1f) column
                            // takes all width the control does not use.
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                                    .testTag("excerpt-document"),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(excerpt.title, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                                        color = Cb.colors.textSecondary,
                                        modifier = Modifier.testTag("excerpt-title"))
                                    // scenesWord receives the count, so the noun beside the number
                                    // can agree with it.
                                    Text("${excerpt.totalScenes} ${scenesWord(excerpt.totalScenes)}",
                                        color = Cb.colors.textSecondary, fontSize = 12.sp)
                                    excerpt.missingSceneCodes?.takeIf { it.isNotEmpty() }?.let { missing ->
                                        Text(
                                            "Таких сцен в сценарии нет: ${missing.joinToString(", ")}",
                                            color = Orange, fontSize = 12.sp,
                                            modifier = Modifier.testTag("excerpt-missing"),
                                        )
                                    }
                                }
                                // While exporting, the spinner replaces the button entirely, so
                                // export cannot be tapped again until the flag clears.
                                if (state.exporting) CircularProgressIndicator(
                                    modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
                                else TextButton(
                                    onClick = ExportReference(model),
                                    modifier = Modifier.testTag("excerpt-export"),
                                ) { SceneExcerptScreenComposables.shareButtonContent(this) }
                            }
                        }
                        // Keys come from scene ids, so each id must be unique within one excerpt.
                        // LazyColumn rejects duplicate keys, and stable keys keep item state
                        // attached to the right scene across rebuilds.
                        items(excerpt.scenes, key = { it.id }) { scene ->
                            SceneBlock(scene)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun FilterCard(state: ExcerptState, model: SceneExcerptViewModel) {
    // Every control in the card reads from this one filter object, so the summary, the quick picks
    // and the pickers always show the same selection.
    val filter = state.filter
    Column(
        modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f),
                RoundedCornerShape(12.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Tapping anywhere in the header row toggles the advanced filters. The summary gets the
        // leftover width and is cut to one line.
        Row(
            modifier = Modifier.fillMaxWidth().clickable { model.toggleFilters() }
                .testTag("excerpt-filters-toggle"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Что выбираем", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.width(8.dp))
            Text(filter.summary, color = Cb.colors.textSecondary, fontSize = 12.sp,
                maxLines = 1, textAlign = TextAlign.End,
                modifier = Modifier.weight(1f).testTag("excerpt-summary"))
            Icon(
                if (state.showFilters) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                null,
                tint = Cb.colors.textSecondary,
            )
        }

        // Quick picks for the shifts of today and the next two days.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            listOf("today" to "Сегодня", "tomorrow" to "Завтра", "after" to "Послезавтра")
                .forEachIndexed { index, (tag, title) ->
                    val dayDate = LocalDate.now().plusDays(index.toLong()).toString()
                    val day = state.options?.days?.firstOrNull { it.date.take(10) == dayDate }
                    // A tile is highlighted only when a shift exists for that day and the filter's
                    // day has the same shiftId. A null filter.day never highlights any tile.
                    val selected = day != null && filter.day?.shiftId == day.shiftId
                    Column(
                        modifier = Modifier.weight(1f)
                            .background(
                                if (selected) Cb.colors.accent.copy(alpha = 0.18f)
                                else MaterialTheme.colorScheme.surface,
                                RoundedCornerShape(9.dp),
                            )
                            .then(if (day != null) Modifier.clickable { model.quick(day) } else Modifier)
                            .padding(vertical = 7.dp)
                            .testTag("excerpt-quick-$tag"),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(title, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                            color = if (day == null) Cb.colors.textTertiary
                            else Cb.colors.textPrimary)
                        Text(
                            if (day == null) "смены нет" else "${day.scenes} сц.",
                            fontSize = 10.sp, color = Cb.colors.textSecondary,
                        )
                    }
                }
        }

        // Character, shift, scene codes and the build button appear only while showFilters is
        // true. Quick picks and the summary stay visible either way.
        AnimatedVisibility(visible = state.showFilters) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The first option clears the character to null, which the value line shows as
                // "Все". Each later option sets that character's name and shows its scene count.
                Picker(
                    title = "Персонаж", value = filter.character ?: "Все", tag = "excerpt-character",
                    options = listOf("Все персонажи" to { model.setCharacter(null) }) +
                        state.options?.characters.orEmpty().map { character ->
                            "${character.name} · ${character.scenes} сц." to
                                { model.setCharacter(character.name) }
                        },
                )
                // Labels are built from the day list and then zipped with the same list, so each
                // label pairs with its own day. A day with 0 scenes is labelled "— сцен нет" but
                // can still be picked.
                Picker(
                    title = "Смена",
                    value = filter.day?.let { "№${it.shiftNumber} · ${it.dayTitle}" } ?: "Любая",
                    tag = "excerpt-day",
                    options = listOf("Любой день" to { model.setDay(null) }) +
                        state.options?.days.orEmpty().map { day ->
                            "№${day.shiftNumber} · ${day.dayTitle}" +
                                if (day.scenes == 0) " — сцен нет" else " · ${day.scenes} сц."
                        }.zip(state.options?.days.orEmpty()) { label, day -> label to { model.setDay(day) } },
                )
                // Scene codes are free text stored in the filter as typed. Codes that match no
                // scene come back in the excerpt's missingSceneCodes, not as an input error.
                OutlinedTextField(
                    value = filter.sceneCodes,
                    onValueChange = SetCodesReference(model),
                    modifier = Modifier.fillMaxWidth().testTag("excerpt-scenes"),
                    singleLine = true,
                    label = { SceneExcerptScreenComposables.sceneNumbersText() },
                    placeholder = { SceneExcerptScreenComposables.sceneExampleText() },
                )
                // The button is disabled while loading, so a second build cannot start from here
                // until the first finishes.
                Button(
                    onClick = { model.build() },
                    enabled = !state.loading,
                    modifier = Modifier.fillMaxWidth().testTag("excerpt-build"),
                ) { SceneExcerptScreenComposables.collectSelectionButtonContent(this) }
            }
        }
    }
}

/**
 * Picker owns only the expanded flag. Its value text and options come from the caller, so the
 * selection itself lives in the view model.
 */
@Composable
private fun Picker(
    title: String,
    value: String,
    tag: String,
    options: List<Pair<String, () -> Unit>>,
) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        Row(
            modifier = Modifier.fillMaxWidth().clickable { expanded = true }
                .padding(vertical = 6.dp).testTag(tag),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, fontSize = 15.sp, modifier = Modifier.weight(1f))
            Text(value, color = Cb.colors.accent, fontSize = 15.sp,
                maxLines = 1)
            Icon(Icons.Filled.UnfoldMore, null,
                tint = Cb.colors.textSecondary, modifier = Modifier.size(16.dp))
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each item runs its action and then closes the menu. Tags use the option's position,
            // so option 0 in both pickers is the reset entry.
            options.forEachIndexed { index, (label, action) ->
                DropdownMenuItem(
                    text = { Text(label) },
                    onClick = { action(); expanded = false },
                    modifier = Modifier.testTag("$tag-option-$index"),
                )
            }
        }
    }
}

@Composable
internal fun SceneBlock(scene: ExcerptScene) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp)).padding(16.dp)
            .testTag("excerpt-scene-${scene.sceneCode}"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The header is uppercased and set in a monospace font to match the script text style of
        // the body below.
        Text(scene.header.uppercase(), fontSize = 14.sp, fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Each pill appears only when its value is present. An empty chronometry string is
            // skipped as if it were null, so the row can be empty.
            scene.shift?.let { Pill("смена №${it.number}", Cb.colors.accent) }
            scene.chronometry?.takeIf { it.isNotEmpty() }?.let { Pill(it, Cb.colors.accent) }
            scene.scriptDay?.let { Pill("сц. день $it", Cb.colors.accent) }
        }
        // The character line is omitted when the scene has no characters, so no blank line of text
        // is left behind.
        if (scene.characters.isNotEmpty()) {
            Text(scene.characters.joinToString(", "), fontSize = 12.sp,
                color = Cb.colors.textSecondary)
        }
        DirectorCommentsDisclosure(scene.directorComments)

        // An empty body shows an italic note instead of blank space. A non-empty body sits in a
        // SelectionContainer so the user can select and copy the scene text.
        if (scene.body.isEmpty()) {
            Text("Текста сцены в сценарии нет", fontSize = 13.sp, fontStyle = FontStyle.Italic,
                color = Cb.colors.textSecondary)
        } else {
            SelectionContainer {
                Text(scene.body, fontFamily = FontFamily.Monospace, fontSize = 14.sp)
            }
        }
    }
}

/*
 * Builds one clickable card in the scene search result list and the text excerpt shown under it.
 * The class holds the result list, the open callback, the view model and the search state.
 * Invoking it with an index reads that item, remembers a click action, and lays out the scene
 * code, an optional shift, the scenario title, location and characters. When the query is not
 * blank, it also shows an excerpt around the first query word. The click action reads the query
 * from state only when tapped, so it sends the query current at that moment.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroren.core.data.kpp.IndexedScene
import com.miroren.core.model.ScenarioScene
import com.miroren.core.ui.Cb

/** Renders one entry of the scene search result list. */
internal class SceneSearchItemContent(
    private val items: List<IndexedScene>,
    private val onOpenScene: (Int, Int, String) -> Unit,
    private val viewModel: SceneSearchViewModel,
    private val sDelegate: State<SceneSearchState>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws if index is outside items, so callers must pass indices of this same list.
        val item = items[index]
        // The keys hold the State object, not its value, so a changing query does not rebuild the
        // lambda; the lambda still reads the latest query on each click.
        val onClick = remember(onOpenScene, viewModel, item, sDelegate) {
            sceneOpenAction(onOpenScene, viewModel, item, sDelegate)
        }
        Column(modifier =
            Card()
                .clickable(onClick = onClick)
                .padding(12.dp)
                .testTag("scene-result-${item.scene.sceneCode}"),
            verticalArrangement =
            Arrangement.spacedBy(4.dp)) {
            Row(verticalAlignment =
                Alignment.CenterVertically) {
                Text(text = "Сцена ${item.scene.sceneCode}",
                    modifier =
                    Modifier.weight(1f),
                    fontWeight =
                    FontWeight.SemiBold,
                    fontSize = 16.sp)
                // The shift pill appears only for items that have a shift number.
                item.shiftNumber?.let { that ->
                    Pill("Смена $that",
                        Cb.colors.accent)
                }
            }
            Text(text = item.scenarioTitle,
                fontSize = 12.sp,
                color = Cb.colors.textSecondary)
            item.scene.location?.let { that ->
                Text(text = "📍 $that",
                    fontSize = 12.sp,
                    color = Cb.colors.textSecondary)
            }
            // An empty character list is skipped just like null, and maxLines = 1 keeps a long
            // list to a single line.
            item.scene.characters?.takeIf { it.isNotEmpty() }?.let { that ->
                Text(text = that.joinToString(", "),
                    fontSize = 12.sp,
                    color = Cb.colors.textSecondary,
                    maxLines = 1)
            }
            // A blank or whitespace-only query shows no excerpt.
            if (sDelegate.value.query.isNotBlank()) {
                snippet(item.scene, sDelegate.value.query)?.let { that ->
                    Text(text = highlighted(that, sDelegate.value.query),
                        fontSize = 12.sp,
                        maxLines = 2)
                }
            }
        }
    }
}

/** Opens the scene in its scenario, carrying the search query for the highlight. */
private fun sceneOpenAction(
    onOpenScene: (Int, Int, String) -> Unit,
    viewModel: SceneSearchViewModel,
    item: IndexedScene,
    sDelegate: State<SceneSearchState>,
): () -> Unit = { onOpenScene(viewModel.scenarioIdOf(item), item.scene.id, sDelegate.value.query) }

/** Card background of a result row. */
@Composable
private fun Card(): Modifier = Modifier
    .fillMaxWidth()
    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
    .border(0.5.dp, Cb.colors.border, RoundedCornerShape(12.dp))

/** A piece of the scene text around the first query term, or null when the text lacks it. */
private fun snippet(scene: ScenarioScene, query: String): String? {
    // bodyText wins whenever it is non-null, even if empty; summary is used only when bodyText is
    // null.
    val text = scene.bodyText ?: scene.summary ?: return null
    // Only the first non-empty space-separated word is searched, so "  Red door" searches for
    // "red".
    val term = query.lowercase().split(" ").firstOrNull { it.isNotEmpty() } ?: return null
    // Lowercasing both sides makes the match case-insensitive, and only the first occurrence is
    // used.
    val at = text.lowercase().indexOf(term)
    if (at < 0) return null
    // The window spans up to 40 characters before the term and 60 after it, clamped to the text.
    // For a 200-character text with "door" at 10, from is 0 and to is 74.
    val from = maxOf(0, at - 40)
    val to = minOf(text.length, at + term.length + 60)
    // Newlines become spaces so the two-line Text is not cut early. Ellipses mark only the sides
    // that were trimmed, so the example gets just a trailing one.
    return (if (from > 0) "…" else "") + text.substring(from, to).replace('\n', ' ') + (if (to < text.length) "…" else "")
}

/*
 * Shows the casting candidates from CastingViewModel as a grid of actor cards, with a detail
 * dialog for the card that was tapped. The view model's ui state flows in, and local filter state
 * (main cast only, plus a search query) flattens its roles into one card per role–actor pair. A
 * when block then picks a spinner, an error, an empty message or the grid. Tapping a card stores
 * it in opened, which shows the dialog, and any new ui state clears it. The rate helper formats
 * money the same way on cards and in the dialog.
 */
package com.miroren.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import java.text.NumberFormat
import java.util.Locale

/**
 * Builds the whole screen from the view model's state and its own filter and dialog state, and
 * calls the model only to reload.
 */
@Composable
fun CastingScreen(
    modifier: Modifier = Modifier,
    model: CastingViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so updates stop while the screen is below STARTED.
    val state by model.ui.collectAsStateWithLifecycle()
    // The filter and query use rememberSaveable, so they survive configuration changes; opened
    // uses plain remember and is lost on recreation.
    var showMainOnly by rememberSaveable { mutableStateOf(true) }
    var query by rememberSaveable { mutableStateOf("") }
    var opened by remember { mutableStateOf<ActorCard?>(null) }
    // Runs on first composition and again whenever state changes to an unequal value, for example
    // when a reload finishes, so the dialog never shows a card from stale data.
    LaunchedEffect(state) { opened = null }
    // Matching runs on the role name and actor name joined by a space, so a query can span both:
    // role "Гамлет" with actor "Иванов" matches "лет ив". An empty query matches everything, and
    // with showMainOnly off no actor is dropped for not being main.
    val cards = state.roles.flatMap { role ->
        role.candidates
            .filter { actor ->
                (!showMainOnly || actor.isMain) &&
                    "${role.name} ${actor.actorName}".contains(query, ignoreCase = true)
            }
            .map { actor -> ActorCard(role.name, actor) }
    }
    Column(modifier.fillMaxSize().padding(horizontal = 12.dp), horizontalAlignment = Alignment.Start) {
        // переключатель основной / альтернативные состав
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Only the first chip sets the flag to true, and each chip's selected state mirrors
            // it, so exactly one chip is always selected.
            FilterChip(showMainOnly, { showMainOnly = true }, label = { Text("Основной состав") })
            FilterChip(!showMainOnly, { showMainOnly = false }, label = { Text("Альтернативные состав") })
        }
        OutlinedTextField(query, { query = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Поиск") }, singleLine = true)
        TextButton(onClick = { model.reload() }) { Text("Обновить") }
        when {
            // Loading is checked first, so an error stays hidden while a load is running, and the
            // empty message appears only when there is neither a load nor an error.
            state.loading -> CircularProgressIndicator()
            state.error != null -> Text(state.error!!, color = MaterialTheme.colorScheme.error)
            cards.isEmpty() -> Text("Актёров пока нет")
            else -> LazyVerticalGrid(
                columns = GridCells.Adaptive(145.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(bottom = 16.dp),
            ) {
                // Grid keys must be unique, so each card is keyed by its role and actor id
                // together, since one actor may be a candidate for several roles.
                items(cards, key = { "${it.role}\u0000${it.actor.id}" }) { card ->
                    val actor = card.actor
                    // The container colour tells main-cast actors apart from the rest.
                    Card(
                        onClick = { opened = card },
                        colors = CardDefaults.cardColors(
                            containerColor = if (actor.isMain) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
                        ),
                    ) {
                        Column(Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            // minLines and maxLines are both 2, so every card has the same height
                            // whether the role name is short or long.
                            Text(
                                card.role,
                                color = MaterialTheme.colorScheme.primary,
                                maxLines = 2,
                                minLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.labelLarge,
                            )
                            // The photo box is width:height 0.8 (4:5). Its children are drawn in
                            // order, so the initial letter, the name strip and the star lie over
                            // the image.
                            Box(Modifier.fillMaxWidth().aspectRatio(0.80f).background(MaterialTheme.colorScheme.surfaceVariant)) {
                                AsyncImage(actor.photoUrl, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                                // With no photo, the first character of the name is shown instead;
                                // an empty name gives an empty text.
                                if (actor.photoUrl == null) Text(
                                    actor.actorName.take(1),
                                    Modifier.align(Alignment.Center),
                                    style = MaterialTheme.typography.displayLarge,
                                )
                                // The gradient runs from transparent to black behind the white
                                // name, and the extra top padding stretches that fade above the
                                // text.
                                Text(
                                    actor.actorName,
                                    Modifier.align(Alignment.BottomStart).fillMaxWidth()
                                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
                                        .padding(start = 6.dp, top = 18.dp, end = 6.dp, bottom = 6.dp),
                                    color = Color.White,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 2,
                                    minLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                                // liked is nullable, so null counts as not liked.
                                if (actor.liked == true) Text(
                                    "★",
                                    Modifier.align(Alignment.TopEnd).background(Color.Black.copy(.7f)).padding(4.dp),
                                    color = Color(0xFFFFD24D),
                                )
                            }
                            // Each missing value gets its own dash placeholder, so a card with
                            // neither age nor height shows "Возраст — · Рост —".
                            Text("${actor.age?.let { "$it лет" } ?: "Возраст —"} · ${actor.heightCm?.let { "$it см" } ?: "Рост —"}", maxLines = 1, style = MaterialTheme.typography.labelSmall)
                            Text(rate(actor.rate), maxLines = 1, style = MaterialTheme.typography.labelMedium)
                            // Branch order matters: an actor in the timesheet is labelled by their
                            // active flag before isMain is looked at. A null approvedActorActive
                            // falls through to "Утверждён · в табеле".
                            val located = when {
                                actor.inTimesheet == true && actor.approvedActorActive == false -> "Неактивен в табеле"
                                actor.inTimesheet == true -> "Утверждён · в табеле"
                                actor.isMain -> "Отобран"
                                else -> "На пробах"
                            }
                            Text(
                                located,
                                color = MaterialTheme.colorScheme.primary,
                                maxLines = 1,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
            }
        }
    }
    // The dialog exists only while opened is non-null, and closing it in any way resets opened.
    opened?.let { card ->
        val uri = LocalUriHandler.current
        Dialog(onDismissRequest = { opened = null }) {
            Surface(shape = MaterialTheme.shapes.large) {
                // Height is capped at 600 dp and the content scrolls, so long notes or comment
                // lists still fit on screen.
                Column(
                    Modifier.fillMaxWidth().heightIn(max = 600.dp)
                        .verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(card.role, color = MaterialTheme.colorScheme.primary)
                    Text(card.actor.actorName, style = MaterialTheme.typography.titleLarge)
                    Text(rate(card.actor.rate))
                    card.actor.notes?.let { Text(it) }
                    // A button is enabled only when the status is exactly "READY" and there is a
                    // play URL. runCatching swallows whatever openUri throws, so a failed launch
                    // doesn't crash the screen.
                    card.actor.videos.forEach { video ->
                        TextButton(
                            onClick = { video.playUrl?.let { runCatching { uri.openUri(it) } } },
                            enabled = video.status == "READY" && video.playUrl != null,
                        ) { Text(video.title ?: video.fileName ?: "Проба") }
                    }
                    // A null author gives a line that starts with ": ".
                    card.actor.comments.forEach { comment -> Text("${comment.author.orEmpty()}: ${comment.text}") }
                    TextButton(onClick = { opened = null }) { Text("Закрыть") }
                }
            }
        }
    }
}

/**
 * Formats with ru-RU number rules, so 15000.5 becomes "15 000,5 ₽", and shows "Ставка —" for null.
 * A new formatter is built on every call.
 */
private fun rate(value: Double?) =
    value?.let { NumberFormat.getNumberInstance(Locale.forLanguageTag("ru-RU")).format(it) + " ₽" } ?: "Ставка —"

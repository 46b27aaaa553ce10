/*
 * Shows either the list of material folders or, once a folder is open, that folder's files
 * narrowed to one category, all drawn from the MaterialsViewModel state flow. The view model is
 * refreshed each time the screen reaches RESUMED, and also on pull-to-refresh. Back first leaves
 * an open folder for the folder list. Choosing a file sets playback, and MaterialPlayer is then
 * drawn over the scaffold from the same state. Folder and file rows go through FolderItem and
 * FileItem.
 */
package com.miroren.feature.materials

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.miroren.core.model.MaterialFile
import com.miroren.core.model.MaterialFolder
import com.miroren.core.model.Money

/** Full-screen browser for material folders and their dailies/proxies. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MaterialsScreen(onBack: () -> Unit, viewModel: MaterialsViewModel = hiltViewModel()) {
    // The State holder is kept as well as the delegated value because FileItem receives the holder
    // itself rather than a snapshot.
    val stateHolder = viewModel.state.collectAsStateWithLifecycle()
    val state by stateHolder
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on lifecycle and viewModel, so the effect restarts if either changes.
    // repeatOnLifecycle calls refresh on every entry into RESUMED, so returning to the screen
    // reloads the data.
    LaunchedEffect(lifecycle, viewModel) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.refresh()
        }
    }
    // Enabled only while a folder is open and nothing is playing. On the folder list, or while the
    // player is shown, back falls through to other handlers instead of closing the folder behind
    // the player.
    BackHandler(enabled = state.folder != null && state.playback == null) {
        if (state.folder != null) viewModel.folders() else onBack()
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(state.folder?.name ?: "Материалы") },
                navigationIcon = {
                    IconButton(
                        onClick = { if (state.folder != null) viewModel.folders() else onBack() },
                        modifier = Modifier.testTag("materials-back"),
                    ) {
                        Icon(Icons.Default.ArrowBack, null)
                    }
                },
                actions = {
                    IconButton(onClick = viewModel::refreshAccess) {
                        // This action calls refreshAccess, while pull-to-refresh and resume call
                        // refresh.
                        Icon(Icons.Default.Sync, "Проверить новые файлы")
                    }
                },
            )
        },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.loading,
            onRefresh = viewModel::refresh,
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("materials-list"),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The error row comes before the content in both modes. The empty-state texts
                // below also require error == null, so a failure never shows as "empty".
                if (state.error != null) {
                    item {
                        Text(
                            state.error.orEmpty(),
                            color = MaterialTheme.colorScheme.error,
                            modifier = Modifier.testTag("materials-error"),
                        )
                    }
                }
                if (state.folder == null) {
                    // The placeholder waits until loading ends, so it does not flash during the
                    // first fetch.
                    if (!state.loading && state.error == null && state.folders.isEmpty()) {
                        item { Text("У доступных проектов пока нет папок материалов.") }
                    }
                    // Items are keyed by folder id so row state stays attached across refreshes.
                    // LazyColumn rejects duplicate keys, so ids must be unique.
                    items(state.folders.size, key = { state.folders[it].id }) { FolderItem(state.folders, it, viewModel) }
                } else {
                    item {
                        // Null parts are dropped before joining. For example, a project name with
                        // no shoot date gives just the name, and neither gives an empty line.
                        Text(
                            listOfNotNull(state.folder?.project?.name, state.folder?.shootDate?.let(Money::dateRu))
                                .joinToString(" · "),
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                            // Each chip compares the raw key ("DAILIES" or "PROXY") with
                            // state.category. The Russian text is only the label.
                            listOf("DAILIES" to "Дейлисы", "PROXY" to "Дубли").forEach { (category, label) ->
                                FilterChip(
                                    selected = state.category == category,
                                    onClick = { viewModel.category(category) },
                                    label = { Text(label) },
                                    modifier = Modifier.testTag("materials-category-$category"),
                                )
                            }
                        }
                    }
                    // Recomputed on every recomposition: the list is filtered to the current
                    // category, then ordered by MaterialFileNameComparator. The index-based items
                    // call below indexes into this sorted list, not into state.files.
                    val visible = state.files
                        .filter { it.category == state.category }
                        .sortedWith(MaterialFileNameComparator())
                    if (!state.loading && state.error == null && visible.isEmpty()) {
                        item { Text("В этой папке пока нет кадров.") }
                    }
                    // Keys come from file ids, so they must be unique within the visible list.
                    items(visible.size, key = { visible[it].id }) { FileItem(visible, it, stateHolder, viewModel) }
                }
            }
        }
    }
    // The player is drawn after the Scaffold so it sits on top of the list. It gets the unfiltered
    // files together with the category. The !! requires a folder to be open whenever playback is
    // set, and throws otherwise.
    state.playback?.let { item ->
        MaterialPlayer(
            playback = item,
            files = state.files,
            category = state.category,
            folderKind = state.folder!!.kind,
            onClose = viewModel::closePlayer,
            onError = viewModel::playerError,
            onRetry = viewModel::retryPlayer,
            adjacent = viewModel::adjacent,
            onSelect = { viewModel.play(it) },
        )
    }
}

/** Folder card: icon, name, project and shoot date. */
@Composable
internal fun FolderCardContent(folder: MaterialFolder) {
    Row(
        Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ComposableSingletonsMaterialsScreen.lambda4()
        Column {
            Text(folder.name, style = MaterialTheme.typography.titleMedium)
            // Uses the same " · " join with dropped nulls as the header inside an open folder.
            Text(listOfNotNull(folder.project?.name, folder.shootDate?.let(Money::dateRu)).joinToString(" · "))
        }
    }
}

/** File card: name, scenes, shot and take, readiness; a play button for playable files. */
@Composable
internal fun FileCardContent(
    file: MaterialFile,
    playable: Boolean,
    viewModel: MaterialsViewModel,
    state: State<MaterialsState>,
) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(file.originalName, style = MaterialTheme.typography.titleSmall)
        // An empty scene list is treated like a missing one. For example, scenes ["12","13"], shot
        // "A" and take 3 give "12, 13 · A · дубль 3".
        Text(
            listOfNotNull(
                file.sceneCodes?.takeIf { it.isNotEmpty() }?.joinToString(", "),
                file.shot,
                file.take?.let { "дубль $it" },
            ).joinToString(" · "),
        )
        // Reads state.value during composition, so the label follows the open folder's kind. It
        // falls back to "MATERIALS" when no folder is set.
        Text(file.stateLabel(state.value.folder?.kind ?: "MATERIALS"), style = MaterialTheme.typography.bodySmall)
        // The caller decides playability. The button only forwards this file to viewModel.play.
        if (playable) {
            Button(
                onClick = { viewModel.play(file) },
                modifier = Modifier.testTag("material-play-${file.id}"),
                content = ComposableSingletonsMaterialsScreen.lambda6,
            )
        }
    }
}

/*
 * Shows a full-screen dialog that plays one material video and lets the user move through a
 * playlist built from the given files, reporting close, error, retry, navigation and selection
 * back through callbacks. MaterialPlayer reads the Playback state to choose between an error with
 * retry, a loading spinner and the native video. NativeVideo wraps an Android VideoView and keeps
 * its position and play intent across lifecycle pauses. Both the previous and next buttons and the
 * end of a video go through adjacent, so finishing a video asks for the next item.
 */
package com.miroren.feature.materials

import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.miroren.core.model.MaterialFile
import com.miroren.core.model.materialPlaylist

@Composable
fun MaterialPlayer(
    playback: Playback,
    files: List<MaterialFile>,
    category: String,
    folderKind: String,
    onClose: () -> Unit,
    onError: () -> Unit,
    onRetry: () -> Unit,
    adjacent: (Int) -> Unit,
    onSelect: (MaterialFile) -> Unit,
) {
    // Remembered only while MaterialPlayer stays in composition; when true, the video area takes
    // all remaining height and the playlist is hidden, otherwise the video box is fixed at 230 dp.
    var fullscreen by remember { mutableStateOf(false) }
    val playlist = materialPlaylist(files, category, folderKind)
    // Is -1 when the current file is not in the playlist, which disables both arrows and shows "0
    // / n"; with 3 items and the current one last, index is 2, the counter reads "3 / 3" and next
    // is disabled.
    val index = playlist.indexOfFirst { it.id == playback.file.id }
    // Turning off the platform default width lets the dialog fill the screen instead of using the
    // narrower standard dialog width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize().testTag("material-player")) {
            Column(
                modifier = Modifier.fillMaxSize().systemBarsPadding().padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    TextButton(onClick = onClose, modifier = Modifier.testTag("material-player-close")) { Text("Закрыть") }
                    TextButton(
                        onClick = { fullscreen = !fullscreen },
                        modifier = Modifier.testTag("material-player-fullscreen"),
                    ) { Text(if (fullscreen) "Плейлист" else "На весь экран") }
                }
                Text(playback.file.originalName, modifier = Modifier.testTag("material-player-title"), style = MaterialTheme.typography.titleMedium)
                Box(
                    modifier = (if (fullscreen) Modifier.fillMaxWidth().weight(1f) else Modifier.fillMaxWidth().height(230.dp)).background(Color.Black),
                    contentAlignment = Alignment.Center,
                ) {
                    // The error is checked before the url, so a failure shows retry even when a
                    // url is still set.
                    when {
                        playback.error != null -> Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top) {
                            Text(playback.error, modifier = Modifier.testTag("material-player-error"), color = Color.White)
                            TextButton(onClick = onRetry, modifier = Modifier.testTag("material-player-retry")) { Text("Повторить") }
                        }
                        playback.url == null -> CircularProgressIndicator(modifier = Modifier.testTag("material-player-loading"))
                        // A new generation recreates the video player from scratch.
                        else -> key(playback.generation) {
                            // The completion lambda calls adjacent(1) even on the last item,
                            // because the enabled check applies only to the next button.
                            NativeVideo(playback.url, onError) { adjacent(1) }
                        }
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    TextButton(onClick = { adjacent(-1) }, modifier = Modifier.testTag("material-player-previous"), enabled = index > 0) { Text("Назад") }
                    Text("${index + 1} / ${playlist.size}", modifier = Modifier.align(Alignment.CenterVertically))
                    // The range 0..<lastIndex excludes the last position and the -1 case; a
                    // single-item playlist has lastIndex 0, an empty range, so next stays
                    // disabled.
                    TextButton(onClick = { adjacent(1) }, modifier = Modifier.testTag("material-player-next"), enabled = index in 0..<playlist.lastIndex) { Text("Вперед") }
                }
                if (!fullscreen) {
                LazyColumn(modifier = Modifier.weight(1f).testTag("material-playlist")) {
                    // Rows are keyed by file id, so ids must be unique within the playlist, as
                    // LazyColumn requires unique keys.
                    items(playlist, key = { it.id }) { file ->
                        TextButton(
                            onClick = { onSelect(file) },
                            modifier = Modifier.fillMaxWidth().testTag("playlist-file-${file.id}"),
                        ) { Text((if (file.id == playback.file.id) "▶ " else "") + file.originalName) }
                    }
                }
                }
            }
        }
    }
}

@Composable
private fun NativeVideo(url: String, onError: () -> Unit, onComplete: () -> Unit) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The listeners are registered once inside the effect, so they read these holders to always
    // call the latest callbacks without re-registering.
    val currentOnError = rememberUpdatedState(onError)
    val currentOnComplete = rememberUpdatedState(onComplete)
    // ready turns true on prepare and false on error; position and shouldPlay hold the spot and
    // the play intent saved on pause.
    var ready by remember { mutableStateOf(false) }
    var position by remember { mutableIntStateOf(0) }
    var shouldPlay by remember { mutableStateOf(true) }
    // Created once per composition of NativeVideo, so a new generation key above yields a fresh
    // VideoView and fresh state.
    val view = remember { VideoView(context) }
    val controller = remember { MediaController(context).also { it.setAnchorView(view) } }
    DisposableEffect(view, lifecycle) {
        view.setMediaController(controller)
        view.setOnPreparedListener {
            ready = true
            // Restores the saved position after a re-prepare; on the first prepare position is 0.
            view.seekTo(position)
            // Starts only when the screen is resumed and playback is wanted, so a prepare that
            // finishes in the background stays silent.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && shouldPlay) view.start()
        }
        view.setOnErrorListener { _, _, _ ->
            ready = false
            currentOnError.value()
            // Returning true marks the error handled, so VideoView neither shows its own error
            // dialog nor calls the completion listener.
            true
        }
        view.setOnCompletionListener {
            // Clearing shouldPlay keeps a later resume from restarting a finished video.
            shouldPlay = false
            currentOnComplete.value()
        }
        // Set after the listeners so that preparation and error callbacks find them in place.
        view.setVideoURI(Uri.parse(url))
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Position and playing state are read only once prepared; before that nothing
                    // is saved.
                    if (ready) {
                        position = view.currentPosition
                        // Records whether the video was actually playing, so a video the user
                        // paused stays paused after resume.
                        shouldPlay = view.isPlaying
                        view.pause()
                    }
                    controller.hide()
                }
                Lifecycle.Event.ON_RESUME -> if (ready && shouldPlay) {
                    view.seekTo(position)
                    view.start()
                }
                else -> Unit
            }
        }
        lifecycle.addObserver(observer)
        // Removes the observer and detaches every listener before stopping playback, so no
        // callback reaches this composition after disposal.
        onDispose {
            lifecycle.removeObserver(observer)
            controller.hide()
            view.setOnErrorListener(null)
            view.setOnCompletionListener(null)
            view.setOnPreparedListener(null)
            view.stopPlayback()
        }
    }
    // The factory returns the remembered view, so the hosted view is the same instance the effect
    // configured.
    AndroidView(factory = { view }, modifier = Modifier.fillMaxSize().testTag("material-video"))
    // Once ready, a 1 dp transparent text replaces the spinner; in the shown code its only role is
    // to carry the material-video-ready tag.
    if (!ready) CircularProgressIndicator(modifier = Modifier.testTag("material-video-buffering"))
    else Text(
        "Видео готово",
        modifier = Modifier.size(1.dp).testTag("material-video-ready"),
        color = Color.Transparent,
    )
}

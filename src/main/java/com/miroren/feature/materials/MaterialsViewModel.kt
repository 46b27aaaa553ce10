/*
 * Keeps the materials screen's state in one StateFlow: the folder list, the open folder and its
 * files, the chosen category and video playback. When the session's data scope or the access flag
 * changes, every job in flight is cancelled, state is reset and refresh reloads. Loads and
 * playback each bump their own counter before starting, and a coroutine writes its result only if
 * its captured counter and data scope still match. That way late replies from older requests are
 * dropped. Playback refetches the folder to confirm the file before fetching its URL, and access
 * errors close the player and reload.
 */
package com.miroren.feature.materials

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.materials.MaterialsRepository
import com.miroren.core.model.MaterialFile
import com.miroren.core.model.MaterialFolder
import com.miroren.core.model.materialPlaylist
import com.miroren.core.network.ApiException
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update

@HiltViewModel
class MaterialsViewModel @Inject constructor(
  private val session: SessionManager,
  private val repo: MaterialsRepository,
) : ViewModel() {
  private val _state = MutableStateFlow(MaterialsState())
  internal val state: StateFlow<MaterialsState> = _state.asStateFlow()
  // Bumped on every new request so that results of stale requests are dropped.
  private var generation = 0
  private var playGeneration = 0
  private var loadJob: Job? = null
  private var playJob: Job? = null

  init {
    viewModelScope.launch {
      // Any emission from the three flows is reduced to the pair of data scope and access flag, so
      // a reset happens only when one of those differs. The first emission always passes, which
      // gives the initial load.
      combine(session.session, session.selectedProject, session.features) { _, _, _ ->
        session.dataScope to allowed
      }.distinctUntilChanged().collect {
        generation++
        playGeneration++
        loadJob?.cancel()
        playJob?.cancel()
        _state.value = MaterialsState(hasAccess = allowed)
        refresh()
      }
    }
  }

  /**
   * Read fresh on every use; an empty feature list means no access.
   */
  private val allowed get() = session.features.value.any {
    it == "MATERIALS" || it == "MATERIALS_EDIT"
  }

  fun refreshAccess() {
    viewModelScope.launch {
      revalidate()
    }
  }

  /**
   * refresh runs only after both session calls have returned, so it sees whatever they updated.
   */
  suspend fun revalidate() {
    session.loadProjects()
    session.loadFeatures()
    refresh()
  }

  fun refresh() {
    val project_id = session.selectedProject.value?.id
    // A missing project wins over missing access when choosing the message.
    if (!allowed || project_id == null) {
      closePlayer()
      _state.value = MaterialsState(
        error = if (project_id == null) {
          "Выберите проект на главном экране"
        } else {
          "Доступ к материалам не подтверждён. Обновите права или обратитесь к руководителю проекта."
        },
        hasAccess = allowed,
      )
      return
    }
    loadJob?.cancel()
    // Scope and generation are captured before the launch; the folder id chooses between loading
    // the folder list and loading one folder.
    val wanted_scope = session.dataScope
    val request_generation = ++generation
    val folder_id = _state.value.folder?.id
    _state.update { it.copy(loading = true, error = null, hasAccess = true) }
    loadJob = viewModelScope.launch {
    try {
      if (folder_id == null) {
        val folders = repo.folders(project_id)
        // Checked after the suspending call, since the session or a newer request may have moved
        // on meanwhile.
        if (wanted_scope != session.dataScope || request_generation != generation || !allowed) {
          return@launch
        }
        _state.update { it.copy(folders = folders, loading = false) }
      } else {
        val loaded = repo.folder(folder_id)
        if (wanted_scope != session.dataScope || request_generation != generation || !allowed) {
          return@launch
        }
        // Runs after the staleness check; a 403 thrown here reaches the catch below, which empties
        // both lists.
        loaded.folder.requireProject(project_id)
        val current = _state.value.playback
        // Existing playback survives only if its file is still listed and playable in the reloaded
        // folder.
        val still_available = current == null || loaded.files.any {
          it.id == current.file.id && it.playable(loaded.folder.kind)
        }
        if (!still_available) {
          playGeneration++
          playJob?.cancel()
        }
        _state.update {
          it.copy(
            folder = loaded.folder,
            files = loaded.files,
            loading = false,
            // refresh() already cleared the error when it started, so one set since then (a
            // refused playback) stays.
            error = if (still_available) it.error else "Видео больше недоступно",
            playback = if (still_available) current else null,
          )
        }
      }
    } catch (error: CancellationException) {
      throw error
    } catch (error: Exception) {
      // Unlike the success path, this check ignores the access flag.
      if (wanted_scope == session.dataScope && request_generation == generation) {
        closePlayer()
        _state.update {
          it.copy(
            folders = emptyList(),
            files = emptyList(),
            loading = false,
            error = error.message ?: "Не удалось загрузить материалы",
          )
        }
      }
    }
    }
  }

  fun openFolder(folder: MaterialFolder) {
    closePlayer()
    // Cancelling and bumping here still applies when refresh returns early without touching
    // loadJob.
    loadJob?.cancel()
    generation++
    _state.update { it.copy(folder = folder, files = emptyList(), category = "DAILIES", error = null) }
    refresh()
  }

  fun folders() {
    closePlayer()
    loadJob?.cancel()
    generation++
    _state.update { it.copy(folder = null, files = emptyList(), error = null) }
    refresh()
  }

  fun category(value: String) {
    closePlayer()
    _state.update { it.copy(category = value) }
  }

  /**
   * retry is 0 on a first attempt and 1 once a retry has been made; playerError uses it to allow
   * one automatic retry.
   */
  fun play(file: MaterialFile, retry: Int = 0) {
    val folder = _state.value.folder
    if (folder == null || !allowed || !file.playable(folder.kind)) return
    val wanted_scope = session.dataScope
    playJob?.cancel()
    val request_generation = ++playGeneration
    // Playback appears at once without a URL, while the file is confirmed and its URL fetched.
    _state.update { it.copy(playback = Playback(file, retry = retry, generation = request_generation)) }
    playJob = viewModelScope.launch {
      try {
        // The folder is reloaded so a file removed or made unplayable since listing is refused
        // with a 404 before a URL is requested.
        val loaded = repo.folder(folder.id)
        loaded.folder.requireProject(session.selectedProject.value?.id)
        val fresh = loaded.files.firstOrNull { it.id == file.id && it.playable(loaded.folder.kind) }
          ?: throw ApiException(404, "Видео больше недоступно")
        val url = repo.url(file.id).url
        if (wanted_scope != session.dataScope || request_generation != playGeneration || !allowed) return@launch
        _state.update {
          it.copy(files = loaded.files, playback = Playback(fresh, url, retry = retry, generation = request_generation))
        }
      } catch (error: CancellationException) {
        throw error
      } catch (error: Exception) {
        if (wanted_scope != session.dataScope || request_generation != playGeneration) return@launch
        // These statuses include the 404 thrown above and the 403 from requireProject. refresh
        // clears the error synchronously, so the message is set after it, and the load it starts
        // keeps that message.
        if (error is ApiException && error.status in listOf(403, 404, 410)) {
          closePlayer()
          refresh()
          _state.update { it.copy(error = error.message) }
          return@launch
        }
        _state.update {
          it.copy(
            playback = Playback(
              file,
              error = error.message ?: "Не удалось открыть видео",
              retry = retry,
              generation = request_generation,
            ),
          )
        }
      }
    }
  }

  fun playerError() {
    val current = _state.value.playback ?: return
    // The first player failure replays the file with retry 1; a second failure shows the message
    // and drops the URL.
    if (current.retry == 0) {
      play(current.file, retry = 1)
      return
    }
    _state.update {
      it.copy(
        playback = current.copy(
          error = "Не удалось воспроизвести видео. Проверьте сеть или повторите попытку.",
          url = null,
        ),
      )
    }
  }

  fun retryPlayer() {
    val current = _state.value.playback ?: return
    play(current.file, retry = 1)
  }

  fun adjacent(delta: Int) {
    val state = _state.value
    val playlist = materialPlaylist(
      files = state.files,
      category = state.category,
      folderKind = state.folder?.kind ?: "MATERIALS",
    )
    val currentId = state.playback?.file?.id
    // For example, with playlist [a, b, c] and b playing, delta 1 plays c, while delta -1 from a
    // finds nothing. If the current file is not in the playlist, nothing happens.
    val index = playlist.indexOfFirst { it.id == currentId }
    if (index >= 0) playlist.getOrNull(index + delta)?.let(::play)
  }

  fun closePlayer() {
    // Bumping first means a playback request already in flight discards its result.
    playGeneration++
    playJob?.cancel()
    _state.update { it.copy(playback = null) }
  }

  private fun MaterialFolder.requireProject(expected: Int?) {
    val actual = project?.id
    // A folder with no project always passes. A folder with a project fails when no project is
    // selected or when its id differs from the selected one.
    if (actual != null && (expected == null || actual != expected)) {
      throw ApiException(403, "Папка недоступна в выбранном проекте")
    }
  }
}

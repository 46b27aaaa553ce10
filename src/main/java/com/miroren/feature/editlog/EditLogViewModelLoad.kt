package com.miroren.feature.editlog

import com.miroren.core.model.EditLogDay

// loadDay — fetch a single day of the edit log.
internal suspend fun EditLogViewModel.loadDay(pid: Int, key: String): EditLogDay? = repo.day(pid, key)

// loadSuggestions — fetch suggestion strings from the repository.
internal suspend fun EditLogViewModel.loadSuggestions(): List<String>? = repo.suggestions()

/*
 * Keeps files of one category that are playable for the folder kind, dropping repeated ids (first
 * kept).
 */
package com.miroren.core.model

fun materialPlaylist(files: List<MaterialFile>, category: String, folderKind: String): List<MaterialFile> =
    files
        .filter { it.category == category && it.playable(folderKind) }
        .distinctBy { it.id }

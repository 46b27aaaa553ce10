/*
 * Three screen states: reading, ready with items and notes, or failed with a message.
 */
package com.miroren.feature.editlog

sealed interface PhotoState {
    data object Reading : PhotoState
    data class Ready(val items: List<PhotoItem>, val notes: String) : PhotoState
    data class Failed(val message: String) : PhotoState
}

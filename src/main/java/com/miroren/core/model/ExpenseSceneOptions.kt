/*
 * Serializable choices offered for expense entry: scenes identified by code, each with optional
 * descriptive fields, plus a list of shooting days.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * 经费录入可选的场次 + 拍摄天。两个字段缺省时都为空列表。
 */
@Serializable
data class ExpenseSceneOptions(
    val scenes: List<Scene> = emptyList(),
    val day: List<String> = emptyList(),
) {
    @Serializable
    data class Scene(
        val code: String,
        val title: String? = null,
        val location: String? = null,
    ) {
        /**
         * Drops null or blank parts before joining, so title "A" with a null location yields just
         * "A", and both missing yields an empty string.
         */
        val subtitle: String get() = listOf(title, location).filter { !it.isNullOrBlank() }.joinToString(" · ")
    }
}

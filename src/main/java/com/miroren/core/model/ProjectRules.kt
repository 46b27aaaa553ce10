/*
 * Serializable project rules; text merges the general and technical sections into one string.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ProjectRules(
    val projectName: String? = null,
    val general: String? = null,
    val tech: String? = null,
    val isTech: Boolean? = null
) {
    val text: String get() {
        // Tech counts only when isTech is true; blank parts are dropped, leaving an empty string
        // if none remain.
        return listOf(
            general?.trim()?.takeIf { it.isNotEmpty() },
            tech?.trim()?.takeIf { it.isNotEmpty() && isTech == true }?.let { "Для технического департамента:\n$it" }
        ).filterNotNull().joinToString("\n\n")
    }
}

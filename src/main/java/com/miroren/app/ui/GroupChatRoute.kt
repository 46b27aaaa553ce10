/*
 * Serializable route carrying a required integer id and an optional title.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class GroupChatRoute(val id: Int, val title: String = "")

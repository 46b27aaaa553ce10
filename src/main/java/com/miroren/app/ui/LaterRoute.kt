/*
 * Serializable navigation route that carries a title and a subtitle.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class LaterRoute(val title: String, val subtitle: String)

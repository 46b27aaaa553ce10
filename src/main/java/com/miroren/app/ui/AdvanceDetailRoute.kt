/*
 * Serializable navigation destination that carries the integer id of the advance to show.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class AdvanceDetailRoute(val id: Int)

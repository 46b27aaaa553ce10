/*
 * Serializable navigation destination that carries the integer id of the advance request to show.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class AdvanceRequestDetailRoute(val id: Int)

/*
 * Defines a serializable data class holding one integer id, so kotlinx.serialization can encode
 * and decode it.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class ScenarioDetailRoute(val id: Int)

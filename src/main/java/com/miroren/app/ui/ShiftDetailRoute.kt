/*
 * Defines a serializable data class holding one integer id; two instances are equal when their ids
 * match.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class ShiftDetailRoute(val id: Int)

/*
 * Serializable value that carries a single Int id as its only encoded field.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class ContractRequestDetailRoute(val id: Int)

/*
 * Serializable singleton data object with no fields, so it encodes no arguments.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data object ContractRequestsRoute

/*
 * Serializable data object without parameters; equality and toString come from the data modifier.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data object CreateContractRequestRoute

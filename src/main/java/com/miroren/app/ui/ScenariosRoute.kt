/*
 * Defines a serializable singleton with no fields; as a data object it gets a readable toString
 * and equality.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data object ScenariosRoute

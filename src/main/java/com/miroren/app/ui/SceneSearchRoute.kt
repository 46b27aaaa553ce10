/*
 * Defines a serializable singleton with no fields, so every use refers to the same value.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data object SceneSearchRoute

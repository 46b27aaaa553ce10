/*
 * Serializable singleton route with no arguments, so every instance is identical.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data object GroupChatsRoute

/*
 * Argument-free serializable data object; every reference is the same single instance.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data object CreateAdvanceRoute

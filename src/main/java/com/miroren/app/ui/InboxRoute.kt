/*
 * Serializable singleton route with no fields; equality holds across all references.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data object InboxRoute

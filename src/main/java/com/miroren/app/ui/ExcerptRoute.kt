/*
 * Serializable singleton with no properties, so its encoded form holds no fields.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data object ExcerptRoute

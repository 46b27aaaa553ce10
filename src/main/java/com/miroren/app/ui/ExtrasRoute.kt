/*
 * Serializable singleton route with no arguments; data object gives readable toString.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data object ExtrasRoute

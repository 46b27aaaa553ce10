/*
 * Serializable navigation destination for the actor shift form; it carries no arguments.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data object ActorShiftFormRoute

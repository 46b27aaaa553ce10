/*
 * A serializable singleton with no fields, usable as a route value that carries no arguments.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data object ContactsRoute

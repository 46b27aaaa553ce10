/*
 * Serializable value with date, readOnly and asTable; omitted arguments fall back to an empty date
 * and true flags.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class EditLogRoute(val date: String = "", val readOnly: Boolean = true, val asTable: Boolean = true)

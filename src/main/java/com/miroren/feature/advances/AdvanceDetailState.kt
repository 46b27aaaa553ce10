/*
 * Every field has a default, so AdvanceDetailState() is a valid empty starting state for the
 * advance detail screen.
 */
package com.miroren.feature.advances

import com.miroren.core.model.Advance

data class AdvanceDetailState(
    val advance: Advance? = null,
    val status: String? = null,
    val busy: Boolean = false,
    val error: String? = null,
    val confirmForOther: Boolean = false,
    val rejecting: Boolean = false,
    val reason: String = ""
)

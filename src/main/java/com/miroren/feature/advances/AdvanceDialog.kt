/*
 * Each variant names one pending dialog and carries the advance or request it acts on, plus any
 * input typed so far.
 */
package com.miroren.feature.advances

import com.miroren.core.model.Advance
import com.miroren.core.model.AdvanceRequest

/** Active confirmation dialog. Reject carries the optional reason being typed. */
sealed interface AdvanceDialog {
    data class ConfirmForOther(val a: Advance) : AdvanceDialog
    /**
     * The payment method defaults to CASH when none is given.
     */
    data class Fulfill(val r: AdvanceRequest, val method: String = "CASH") : AdvanceDialog
    data class RejectRequest(val r: AdvanceRequest, val reason: String = "") : AdvanceDialog
    data class RejectAdvance(val a: Advance, val reason: String = "") : AdvanceDialog
}

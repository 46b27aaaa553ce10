/*
 * No-argument callback that, when invoked, hands its stored advance to the view model's
 * askRejectAdvance.
 */
package com.miroren.feature.advances

import com.miroren.core.model.Advance

internal class RejectAdvanceAction(private val viewModel: AdvancesViewModel, private val advance: Advance) :
    Function0<Unit> {
    override fun invoke() {
        viewModel.askRejectAdvance(advance)
    }
}

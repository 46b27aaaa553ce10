/*
 * No-argument callback that asks the view model to load when invoked.
 */
package com.miroren.feature.advances

internal class LoadAction(private val viewModel: AdvancesViewModel) :
    Function0<Unit> {
    override fun invoke() {
        viewModel.load()
    }
}

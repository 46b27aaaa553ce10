package com.miroren.feature.advances

/**
 * A null project is passed straight through to onProject.
 */
internal class CreateAdvanceProjectRef(private val viewModel: CreateAdvanceViewModel) : (Int?) -> Unit {
    override fun invoke(projectId: Int?) {
        viewModel.onProject(projectId)
    }
}

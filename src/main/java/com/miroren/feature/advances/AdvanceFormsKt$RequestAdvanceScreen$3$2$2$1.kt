package com.miroren.feature.advances

/**
 * A null project is passed straight through to onProject.
 */
internal class RequestAdvanceProjectRef(private val viewModel: RequestAdvanceViewModel) : (Int?) -> Unit {
    override fun invoke(projectId: Int?) {
        viewModel.onProject(projectId)
    }
}

/*
 * Forwards the project id unchanged to the view model's loadShiftCards.
 */
package com.miroren.feature.dashboard

internal suspend fun DashboardViewModel.loadShiftCardsForProject(pid: Int) {
    loadShiftCards(pid)
}

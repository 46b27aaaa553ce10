package com.miroren.feature.dashboard

/** Подгружает карточки смены для выбранного проекта. */
internal suspend fun DashboardViewModel.loadShiftCardsOnLoad(pid: Int) {
    // Same call as loadShiftCardsForProject; both just forward to loadShiftCards.
    loadShiftCards(pid)
}

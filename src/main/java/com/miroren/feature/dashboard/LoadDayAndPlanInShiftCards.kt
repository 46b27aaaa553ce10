package com.miroren.feature.dashboard

/** Загружает «День» и план смен для проекта. */
internal suspend fun DashboardViewModel.loadDayAndPlanInShiftCards(pid: Int) {
    // Forwards the project id unchanged to loadDayAndPlan.
    loadDayAndPlan(pid)
}

package com.miroren.feature.dashboard

/** Колбэки быстрых действий рабочего экрана. */
data class DashboardLinks(
    val openWallet: () -> Unit,
    val openContacts: () -> Unit,
    val openExtras: () -> Unit,
    val openScenarios: () -> Unit,
    val openRequests: () -> Unit,
    val requestAdvance: () -> Unit,
    val openMaterials: () -> Unit = {},
)

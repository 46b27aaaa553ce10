package com.miroren.feature.dashboard

import com.miroren.core.model.ShiftLogic
import com.miroren.core.model.ShootDay
import java.time.LocalDate

/** День съёмки за сегодня (MSK). */
internal suspend fun DashboardViewModel.loadShootDay(pid: Int): ShootDay? = repo.shootDay(pid, LocalDate.now(ShiftLogic.MOSCOW).toString())

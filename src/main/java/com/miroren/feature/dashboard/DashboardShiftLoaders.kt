/*
 * Extension loaders on DashboardViewModel, each fetching one segment of a project's shift cards:
 * phase, weather and actors come from repo, shifts from timesheets.
 */
package com.miroren.feature.dashboard

import com.miroren.core.model.ActorLastDay
import com.miroren.core.model.ExteriorForecast
import com.miroren.core.model.KppShift
import com.miroren.core.model.ProjectPhaseResponse

/** Загрузчики сегментов карточек смен; актёры запрашиваются только для менеджера. */
internal suspend fun DashboardViewModel.loadPhase(pid: Int): ProjectPhaseResponse? = repo.phase(pid)
internal suspend fun DashboardViewModel.loadWeather(pid: Int): List<ExteriorForecast>? = repo.weather(pid)
/**
 * Non-managers get an empty list without any repository call.
 */
internal suspend fun DashboardViewModel.loadActors(pid: Int): List<ActorLastDay> =
    if (isManager) repo.actorLastDays(pid) else emptyList()
internal suspend fun DashboardViewModel.loadShifts(pid: Int): List<KppShift> = timesheets.kpp(pid)

package com.miroren.feature.dashboard

import com.miroren.core.model.DepartmentShiftPlan

/** План смен отделов в проекте. */
internal suspend fun DashboardViewModel.loadDepartmentShifts(pid: Int): DepartmentShiftPlan? = repo.departmentShifts(pid)

/*
 * Holds one immutable snapshot of the dashboard: loading and error flags, the project phase, the
 * current shoot day and shift, weather, team and department lists, spending, overtime and mileage
 * totals, chart series and pending items. Every field has a default, so a bare DashboardState() is
 * a valid empty state with zero totals and empty lists. Updates are new copies made with copy().
 * Two getters derive values from the stored fields on each read: the post-production flag from the
 * phase, and the balance from the totals.
 */
package com.miroren.feature.dashboard

import com.miroren.core.model.ActorLastDay
import com.miroren.core.model.BudgetLimit
import com.miroren.core.model.Department
import com.miroren.core.model.DepartmentShiftPlan
import com.miroren.core.model.Expense
import com.miroren.core.model.ExteriorForecast
import com.miroren.core.model.KppShift
import com.miroren.core.model.MyDashboardSummary
import com.miroren.core.model.ProjectPhaseResponse
import com.miroren.core.model.ShootDay
import com.miroren.core.model.TeamMember
import com.miroren.core.model.TimesheetEntry
import com.miroren.core.model.WalletSummary

/** Aggregated dashboard payload. */
data class DashboardState(
    val projectId: Int? = null,
    val loading: Boolean = false,
    val error: String? = null,
    val phase: ProjectPhaseResponse? = null,
    val shootDay: ShootDay? = null,
    val shift: KppShift? = null,
    val shiftIsToday: Boolean = false,
    val stage: String? = null,
    val lunch: String? = null,
    val weather: List<ExteriorForecast> = emptyList(),
    val departmentPlan: DepartmentShiftPlan? = null,
    val actorLastDays: List<ActorLastDay> = emptyList(),
    val wallet: WalletSummary? = null,
    /** Whom the dashboards below belong to. */
    val scope: DashboardScope = DashboardScope.Project,
    val team: List<TeamMember> = emptyList(),
    val departments: List<Department> = emptyList(),
    val totalSpent: Double = 0.0,
    val totalLimits: Double = 0.0,
    val totalAdvances: Double = 0.0,
    val overtimeTotal: Double = 0.0,
    val actorOvertimeTotal: Double = 0.0,
    val mileageTotal: Double = 0.0,
    val noReceiptCount: Int = 0,
    val extrasTotal: Double = 0.0,
    val categories: List<CategorySlice> = emptyList(),
    val daily: List<DayBar> = emptyList(),
    val overtimeDaily: List<DayBar> = emptyList(),
    val actorOvertimeDaily: List<DayBar> = emptyList(),
    val topExpenses: List<Expense> = emptyList(),
    val pendingTimesheets: List<TimesheetEntry> = emptyList(),
    val limits: List<BudgetLimit> = emptyList(),
    val my: MyDashboardSummary? = null,
) {
    /** True when the project is in the post-production phase. */
    val isPost: Boolean get() = phase?.phase == "POST"

    /**
     * Advances minus spending, so an overspend gives a negative value: advances 500.0 and spent
     * 620.0 give -120.0. With the defaults it is 0.0, and a copy with new totals shows the new
     * balance at once.
     */
    val balance: Double get() = totalAdvances - totalSpent
}

package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.DepartmentShiftPlan
import com.miroren.core.model.KppShift
import com.miroren.core.model.Money
import com.miroren.core.model.ShootDay

private val Blue = Color(0xFF2563EB)

/**
 * Card for the shift in focus. Shows the department plan when it has a profile and shifts,
 * otherwise the shoot-day shift, otherwise the bare KPP shift.
 */
@Composable
fun CurrentShiftCard(
    day: ShootDay?,
    shift: KppShift?,
    shiftIsToday: Boolean,
    stage: String?,
    lunch: String?,
    departmentPlan: DepartmentShiftPlan? = null,
    onOpen: (shiftId: Int?) -> Unit,
) {
    // The plan replaces every other card only when it has both a profile and shifts. Otherwise the
    // shoot-day or KPP card is shown.
    if (departmentPlan?.profile != null && departmentPlan.hasShifts) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // With no current shift, only the next shift's body is shown, with no header.
            departmentPlan.current?.let { current ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                        .border(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.3f), RoundedCornerShape(16.dp))
                ) {
                    // A department shift is always marked as today. Lunch is shown only when the
                    // KPP shift has the same id. The click lambda is remembered per onOpen and
                    // shift, so it is rebuilt when either changes.
                    ShiftHeader(
                        number = current.number,
                        of = null,
                        dateRu = Money.dateRu(current.date),
                        dayOfWeek = null,
                        isToday = true,
                        addressOrLocation = current.location,
                        lat = null,
                        lon = null,
                        activity = null,
                        lunch = lunch.takeIf { shift != null && shift.id == current.id },
                        weather = null,
                        onOpen = remember(onOpen, current) { { onOpen(current.id) } },
                    )
                    // The profile was checked non-null when this branch was entered.
                    DepartmentShiftBody(current = current, profile = departmentPlan.profile!!)
                }
            }
            departmentPlan.next?.let { next ->
                DepartmentShiftBody(current = next, profile = departmentPlan.profile!!, declaredNext = true)
            }
        }
        // Each branch returns, so at most one kind of card is drawn.
        return
    }
    // Held in a local so the null check below narrows it.
    val shiftDay = day?.shift
    if (day != null && shiftDay != null) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Rest-day banner above the shift card.
            day.restDay?.let { rest ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(Color(0xFF16A34A).copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                        .padding(14.dp)
                        .testTag("rest-day"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("☕", fontSize = 26.sp)
                    Spacer(Modifier.width(12.dp))
                    Text(rest.text, color = Color(0xFF14532D), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                }
            }
            // The KPP shift only feeds the header when it is the same shift as the shoot day's.
            val sameAsCalled = shift != null && shift.id == shiftDay.id
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                    .border(1.dp, Blue.copy(alpha = 0.35f), RoundedCornerShape(16.dp)),
            ) {
                // A missing number shows as 0. A null isToday counts as today. Activity appears
                // only then: the day's activity title wins, and the planned stage is used only
                // when the KPP shift is the same shift. Weather from the shoot day takes priority
                // over the KPP shift's.
                ShiftHeader(
                    number = shiftDay.number ?: 0,
                    of = shiftDay.of,
                    dateRu = Money.dateRu(day.date),
                    dayOfWeek = shiftDay.dayOfWeek,
                    isToday = day.isToday != false,
                    addressOrLocation = shiftDay.address ?: shiftDay.location,
                    lat = shiftDay.lat,
                    lon = shiftDay.lon,
                    activity = if (day.isToday != false) day.activity?.title ?: if (sameAsCalled && stage != null) "По плану: $stage" else null else null,
                    lunch = if (sameAsCalled) lunch else null,
                    weather = shiftDay.weather ?: if (sameAsCalled) shift?.weather else null,
                    onOpen = remember(onOpen, shiftDay) { { onOpen(shiftDay.id) } },
                )
                ShootDayBody(day)
            }
        }
        return
    }
    // With no plan, no shoot day and no KPP shift, nothing is drawn.
    if (shift == null) return
    // No shoot day: header built from the KPP shift alone.
    ShiftHeader(
        number = shift.shiftNumber,
        of = null,
        dateRu = Money.dateRu(shift.day),
        dayOfWeek = shift.dayOfWeek,
        isToday = shiftIsToday,
        addressOrLocation = shift.address ?: shift.location,
        lat = shift.locationLat,
        lon = shift.locationLon,
        activity = if (stage != null) "По плану: $stage" else null,
        lunch = lunch,
        weather = shift.weather,
        onOpen = remember(onOpen, shift) { { onOpen(shift.id) } },
        isKpp = true,
    )
}

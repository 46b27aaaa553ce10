/*
 * Lists three overtime segments, each holding its display title string.
 */
package com.miroren.feature.timesheets

enum class OvertimeSegment(val title: String) {
    SHIFTS("Сменщики"),
    MILEAGE("Километраж"),
    ACTORS("Актёры"),
}

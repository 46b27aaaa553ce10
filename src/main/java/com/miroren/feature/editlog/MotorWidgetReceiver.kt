/*
 * Connects the system's widget broadcasts to one MotorWidget instance for Glance to render.
 */
package com.miroren.feature.editlog

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class MotorWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MotorWidget()
}

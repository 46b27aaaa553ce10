/*
 * Runs the stopwatch end to end under Robolectric. StopwatchService is built and given start
 * commands that carry the intents a notification action or the quick-settings tile would send.
 * Assertions then read the foreground notification, the tile and the TakeStopwatch singleton's
 * state. Each test starts from a fresh singleton with notifications permitted. The helpers chain:
 * runService returns a notification whose action PendingIntents are unwrapped and fed to the next
 * runService, and startedService recovers the intent a tile click fired.
 */
package com.miroren.feature.editlog

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.service.quicksettings.Tile
import androidx.test.core.app.ApplicationProvider
import com.miroren.core.model.EditLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The stopwatch's service and notification, the tile and the idle card's dismissal, driven as Android drives them. */
@RunWith(RobolectricTestRunner::class)
class StopwatchSystemTest {
    /**
     * These are getters, not stored values, so each access resolves against the current
     * application and whatever singleton exists at that moment.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val stopwatch get() = TakeStopwatch.get(app)
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun freshStopwatch() {
        // The permission is granted up front so posting notifications is allowed in every test.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Clears the private static instance field by reflection so TakeStopwatch.get builds a new
        // stopwatch. Without this, state from an earlier test would carry over through the
        // singleton.
        TakeStopwatch::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        stopwatch.reset()
    }

    /** Runs StopwatchService with [intent] as the system would, and returns its foreground notification. */
    private fun runService(intent: Intent): Notification? {
        // create() followed by startCommand(0, 1) mirrors the system's onCreate then
        // onStartCommand, with flags 0 and start id 1. A new service instance is built per call.
        val c = Robolectric.buildService(StopwatchService::class.java, intent).create().startCommand(0, 1)
        return shadowOf(c.get()).lastForegroundNotification
    }

    /** The service start that a tap (notification action, tile) asked for; the app's own SHOW redraws are skipped. */
    private fun startedService(): Intent =
        generateSequence { shadowOf(app).nextStartedService }.last { it.action != StopwatchService.ACTION_SHOW }

    private fun Notification.actionTitles() = actions.orEmpty().map { it.title.toString() }
    /**
     * Throws NoSuchElementException if no action has the title, which fails the test at that step.
     */
    private fun Notification.action(title: String) = actions.first { it.title == title }.actionIntent

    @Test
    fun serviceShowsMotorPauseStopInItsNotification() {
        val running = runService(StopwatchService.intent(app, StopwatchService.ACTION_MOTOR))!!
        assertTrue(stopwatch.value.isRunning)
        assertEquals(listOf("Пауза", "Стоп"), running.actionTitles())
        assertTrue(running.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER))
        assertEquals("editlog", shadowOf(running.contentIntent).savedIntent.getStringExtra("openTab"))

        // The stopwatch counts wall-clock time, which Robolectric does not fake.
        Thread.sleep(1100)
        // Pausing replays the saved intent of the pause action's PendingIntent through a new
        // service, as a tap would. After more than 1.1 s of running, accumulated must be at least
        // 1 second.
        val paused = runService(shadowOf(running.action("Пауза")).savedIntent)!!
        val secs = stopwatch.value.accumulated
        assertTrue(secs >= 1)
        assertEquals(listOf("Мотор", "Стоп"), paused.actionTitles())
        // The expected text is built with EditLog.fmt of the accumulated seconds, so the check
        // follows that formatter rather than a fixed string.
        assertEquals("Пауза · ${EditLog.fmt(secs)}", paused.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        runService(shadowOf(paused.action("Стоп")).savedIntent)
        assertFalse(stopwatch.value.isActive)
        // After stop the stopwatch is inactive and lastSeconds holds the same count that pause had
        // accumulated.
        assertEquals(secs, stopwatch.value.lastSeconds)
    }

    @Test
    fun tileTogglesTheStopwatch() {
        // The tile service is created but never bound, so onStartListening is called by hand after
        // each change to refresh qsTile.
        val tile = Robolectric.buildService(MotorTileService::class.java).create().get()
        tile.onStartListening()
        assertEquals("Мотор", tile.qsTile.label)
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)

        // The click starts StopwatchService, and the stopwatch changes only once that start is
        // run. That is why runService(startedService()) comes before the tile is read again.
        tile.onClick()
        runService(startedService())
        tile.onStartListening()
        assertEquals("Стоп", tile.qsTile.label)
        assertEquals("идёт дубль", tile.qsTile.subtitle)
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)

        Thread.sleep(1100)
        tile.onClick()
        runService(startedService())
        tile.onStartListening()
        assertEquals("Мотор", tile.qsTile.label)
        val last = stopwatch.value.lastSeconds!!
        assertTrue(last >= 1)
        // The idle subtitle embeds lastSeconds through EditLog.fmt, so a run of at least 1 s shows
        // up here.
        assertEquals("был ${EditLog.fmt(last)}", tile.qsTile.subtitle)
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
    }

    @Test
    fun swipingTheIdleCardAwayKeepsItHidden() {
        stopwatch.showCard("1-3 · кадр 1 · дубль 1")
        val card = nm.getNotification(StopwatchUi.NOTIFICATION_ID)
        assertNotNull(card)
        assertEquals("Мотор — старт дубля", card!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Sending the deleteIntent stands in for swiping the card away. Idling the main looper
        // lets the resulting work run before the checks.
        card.deleteIntent.send()
        ShadowLooper.idleMainLooper()
        assertFalse(stopwatch.value.card)
        assertNull(nm.getNotification(StopwatchUi.NOTIFICATION_ID))
        // Later redraws leave it away.
        stopwatch.setLabel("1-3 · кадр 1 · дубль 2")
        // setLabel triggers a redraw, yet no notification comes back under the same id.
        assertNull(nm.getNotification(StopwatchUi.NOTIFICATION_ID))
    }
}

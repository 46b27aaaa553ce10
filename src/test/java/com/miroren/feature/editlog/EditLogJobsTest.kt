/*
 * Runs the edit log's jobs end to end for the script-supervisor account. It covers browsing days
 * and the table view, adding, editing and deleting takes, marking a scene shot, exporting a
 * spreadsheet, importing rows read from a photo of a paper sheet, timing a take with the
 * stopwatch, and entering the app from the stopwatch notification. NATIVE graphics mode lets the
 * import test draw real text into a Bitmap and encode it as JPEG. Every test body sits in
 * try/catch, so any failure first prints all semantics roots through dump and then rethrows.
 * Server-side changes are checked by leaving a day and coming back, which reloads that day.
 */
package com.miroren.feature.editlog

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import com.miroren.core.model.EditLog
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.miroren.app.MainActivity
import com.miroren.testing.StubServer
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import com.miroren.testing.waitForText
import java.io.File
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The edit log and the notification's way into the app: the edit log as Жанна (script supervisor) uses it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditLogJobsTest {
    /**
     * The stub server is a static class rule shared by every test in the class.
     */
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Read fresh on each use, so each test gets the Application of its own run.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** The stopwatch is a process singleton: each test starts from a fresh one on its own Application. */
    @Before
    fun freshStopwatch() {
        // Clears TakeStopwatch's static instance field by reflection. The next get(app) then
        // builds a new stopwatch on this test's Application, instead of reusing one left by an
        // earlier test.
        TakeStopwatch::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // reset clears the stopwatch state as well, before any test touches it.
        TakeStopwatch.get(app).reset()
    }

    /**
     * Returns Nothing, so the try/catch that calls it still types as the test's result. It prints
     * every root, because dialogs and popups form separate semantics roots, then rethrows the
     * original error.
     */
    private fun dump(e: Throwable): Nothing {
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().indices.forEach {
            println(compose.onAllNodes(isRoot())[it].printToString())
        }
        throw e
    }

    private fun openLog() {
        compose.signInByEmail("zhanna@stub.test", "zhanna123")
        compose.waitFor(hasTestTag("home-editlog"))
        compose.onNodeWithTag("home-editlog").performClick()
        compose.waitFor(hasTestTag("editlog-screen"))
    }

    /**
     * Uses the unmerged tree, so a tag nested inside a merged clickable row still counts until it
     * is really gone.
     */
    private fun gone(tag: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }

    @Test
    fun showsTheDaysLogWithDoneMarksAcrossDaysAndAsTable() = try {
        openLog()
        // The previous day holds the seeded takes and a scene mark; the current day starts without
        // them.
        compose.onNodeWithTag("editlog-prev-day").performClick()
        compose.waitForText("Шум самолёта")
        compose.waitForText("1-2 · кадр 1 · дубль 1")
        compose.waitForText("Сцена 1-1 снята")
        // The table toggle redraws the same takes as a header and numbered rows.
        compose.onNodeWithTag("editlog-table").performClick()
        compose.waitFor(hasTestTag("editlog-table-head"))
        compose.waitFor(hasTestTag("editlog-table-row-1"))
        compose.onNodeWithTag("editlog-next-day").performClick()
        // Moving forward again must drop the previous day's note, which shows the list is per day.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Шум самолёта", substring = true)).fetchSemanticsNodes().isEmpty() }
    } catch (e: Throwable) { dump(e) }

    @Test
    fun addsTakesWithSaveAndNextAndEditsOne() = try {
        openLog()
        compose.onNodeWithTag("editlog-add").performClick()
        compose.waitFor(hasTestTag("editlog-form"))
        // A take without a shot can't be saved.
        compose.onNodeWithTag("editlog-shot").performTextClearance()
        compose.onNodeWithTag("editlog-save").assertIsNotEnabled()
        compose.onNodeWithTag("editlog-shot").performTextInput("2")
        compose.onNodeWithTag("editlog-mark-plus").performScrollTo().performClick()
        compose.onNodeWithTag("editlog-comment").performTextInput("Фокус")
        // "Save and next" keeps the form open and moves the take number on. The wait retries,
        // because assertTextEquals throws until the field shows 2.
        compose.onNodeWithTag("editlog-save-next").performScrollTo().performClick()
        // "Save and next" opens the next take of the same shot.
        compose.waitUntil(20_000) {
            runCatching { compose.onNodeWithTag("editlog-take").assertTextEquals("2"); true }.getOrDefault(false)
        }
        compose.onNodeWithTag("editlog-save").performClick()
        gone("editlog-form")
        // Both takes of shot 2 are now listed, take 1 from "save and next" and take 2 from Save.
        compose.waitForText("1-3 · кадр 2 · дубль 1")
        compose.waitForText("1-3 · кадр 2 · дубль 2")
        // Edit the second take; the server keeps it (reloaded by going a day back and forth).
        compose.onNode(hasText("1-3 · кадр 2 · дубль 2", substring = true)).performTouchInput { longClick() }
        compose.waitFor(hasTestTag("editlog-form"))
        compose.onNodeWithTag("editlog-comment").performTextClearance()
        compose.onNodeWithTag("editlog-comment").performTextInput("Свет ушёл")
        compose.onNodeWithTag("editlog-save").performClick()
        gone("editlog-form")
        // Leaving the day and coming back reloads it from the server, so both comments seen
        // afterwards come from the server.
        compose.onNodeWithTag("editlog-prev-day").performClick()
        compose.waitForText("Шум самолёта")
        compose.onNodeWithTag("editlog-next-day").performClick()
        compose.waitForText("Свет ушёл")
        compose.waitForText("Фокус")
    } catch (e: Throwable) { dump(e) }

    @Test
    fun deletesATake() = try {
        openLog()
        compose.onNodeWithTag("editlog-prev-day").performClick()
        compose.waitFor(hasTestTag("editlog-row-2"))
        // A tap on the row leads to the delete confirmation, which removes the take.
        compose.onNodeWithTag("editlog-row-2").performClick()
        compose.onNodeWithTag("editlog-delete-confirm").performClick()
        gone("editlog-row-2")
        // Forward and back reload the day, so the missing row confirms the server deleted it.
        compose.onNodeWithTag("editlog-next-day").performClick()
        compose.onNodeWithTag("editlog-prev-day").performClick()
        compose.waitForText("Шум самолёта")
        assertTrue(compose.onAllNodesWithTag("editlog-row-2").fetchSemanticsNodes().isEmpty())
    } catch (e: Throwable) { dump(e) }

    @Test
    fun marksASceneShotAndUndoesTheMark() = try {
        openLog()
        compose.onNodeWithTag("editlog-prev-day").performClick()
        compose.waitForText("1-2 · кадр 1 · дубль 1")
        compose.onNodeWithTag("editlog-mark-scene").performClick()
        // No scene given: the panel says so and stays open.
        compose.onNodeWithTag("editlog-mark-code").performTextClearance()
        compose.onNodeWithTag("editlog-mark-save").performClick()
        compose.waitForText("Выберите сцену")
        // Picking scene 1-2 in the panel marks it as shot, which shows as a done card tagged with
        // that scene.
        compose.onNodeWithTag("editlog-mark-1-2").performClick()
        compose.waitFor(hasTestTag("editlog-done-1-2"))
        // The undo button is found inside the done card for scene 1-2, so an undo control
        // elsewhere cannot match.
        compose.onNode(hasText("Отменить") and hasAnyAncestor(hasTestTag("editlog-done-1-2"))).performClick()
        compose.onNodeWithTag("editlog-undo-confirm").performClick()
        gone("editlog-done-1-2")
        // The server forgot it too.
        compose.onNodeWithTag("editlog-next-day").performClick()
        compose.onNodeWithTag("editlog-prev-day").performClick()
        compose.waitForText("Шум самолёта")
        assertTrue(compose.onAllNodesWithTag("editlog-done-1-2").fetchSemanticsNodes().isEmpty())
    } catch (e: Throwable) { dump(e) }

    @Test
    fun exportsSevenDaysAndSharesTheFile() = try {
        openLog()
        compose.onNodeWithTag("editlog-export").performClick()
        // Picks the seven-day range through the option's semantics click action.
        compose.onNodeWithTag("editlog-export-7").performSemanticsAction(SemanticsActions.OnClick)
        var chooser: Intent? = null
        // Nothing on screen changes: the main looper is run by hand while waiting for the share.
        compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(); chooser = shadowOf(app).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, read with the typed
        // getParcelableExtra.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The chooser title is the exported file's name. The assertion message is the name itself,
        // so a mismatch shows what was produced.
        val name = chooser!!.getCharSequenceExtra(Intent.EXTRA_TITLE).toString()
        assertTrue(name, name.startsWith("Монтажный лист ") && name.contains("–") && name.endsWith(".xlsx"))
        // An .xlsx file is a zip archive. Every entry is read as UTF-8 and joined, so any cell
        // text stored in the archive can be found with contains.
        val text = ZipFile(File(File(app.cacheDir, "exports"), name)).use { z ->
            z.entries().toList().joinToString { z.getInputStream(it).readBytes().toString(Charsets.UTF_8) }
        }
        assertTrue(text.contains("Шум самолёта"))
    } catch (e: Throwable) { dump(e) }

    @Test
    fun importsCheckedTakesFromAPhotoOfThePaperLog() = try {
        openLog()
        compose.onNodeWithTag("editlog-photo").performClick()
        // The pick option starts an activity for a result. The test later answers that same
        // request with its own image.
        compose.onNodeWithTag("editlog-photo-pick").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        val sheet = File(app.cacheDir, "sheet.jpg")
        // Draws a 1000×360 white sheet with two rows of four cells. Cells go at x = 40 + j·220,
        // that is 40, 260, 480 and 700, and rows at y = 130 and 270.
        val bmp = Bitmap.createBitmap(1000, 360, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply { color = Color.BLACK; textSize = 64f; isAntiAlias = true }
        Canvas(bmp).apply { drawColor(Color.WHITE) }.let { c ->
            // Columns as on paper: scene, shot, take, chrono.
            listOf(listOf("2-1", "5", "3", "0:45"), listOf("2-1", "5", "4", "1:10")).forEachIndexed { i, row ->
                row.forEachIndexed { j, cell -> c.drawText(cell, 40f + j * 220f, 130f + i * 140f, paint) }
            }
        }
        // Writes the sheet as JPEG at quality 92 into the cache directory.
        sheet.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 92, it) }
        compose.runOnUiThread {
            val shadow = shadowOf(compose.activity)
            // Answers the pending request for a result with RESULT_OK and the sheet's file URI, as
            // a picker would.
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(sheet)))
        }
        // The server reads the sheet; both rows come checked, the second is unchecked here.
        compose.waitFor(hasTestTag("editlog-photo-item-1"), 90_000)
        compose.waitForText("2-1 · кадр 5 · дубль 4")
        compose.onNode(isToggleable() and hasAnyAncestor(hasTestTag("editlog-photo-item-1"))).performClick()
        compose.onNodeWithTag("editlog-photo-import").performClick()
        // Only the checked row is moved into the log, so the take 3 row appears in the list and
        // the take 4 row appears nowhere.
        compose.waitForText("Перенесено дублей: 1")
        compose.waitFor(hasText("2-1 · кадр 5 · дубль 3") and hasAnyAncestor(hasTestTag("editlog-list")))
        assertTrue(compose.onAllNodes(hasText("2-1 · кадр 5 · дубль 4", substring = true)).fetchSemanticsNodes().isEmpty())
    } catch (e: Throwable) { dump(e) }

    @Test
    fun stopwatchTimesTheTakeIntoItsChrono() = try {
        // Granting POST_NOTIFICATIONS lets the stopwatch post its notification while it runs.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        openLog()
        compose.onNodeWithTag("editlog-add").performClick()
        compose.waitFor(hasTestTag("editlog-form"))
        compose.onNodeWithTag("editlog-stopwatch-start").performScrollTo().performClick()
        compose.waitFor(hasTestTag("editlog-stopwatch-time"))
        val stopwatch = TakeStopwatch.get(app)
        // The stopwatch counts wall-clock time, which Robolectric does not fake.
        Thread.sleep(1100)
        compose.onNodeWithTag("editlog-stopwatch-pause").performClick()
        compose.waitFor(hasTestTag("editlog-stopwatch-paused"))
        // About 1.1 s have passed, so at least one whole second is accumulated when paused. The
        // paused panel must show that value through EditLog.fmt.
        val paused = stopwatch.value.accumulated
        assertTrue(paused >= 1)
        compose.onNode(hasTestTag("editlog-stopwatch-paused")).assert(hasAnyDescendant(hasText(EditLog.fmt(paused))))
        compose.onNodeWithTag("editlog-stopwatch-resume").performClick()
        Thread.sleep(1100)
        compose.onNodeWithTag("editlog-stopwatch-stop").performClick()
        compose.waitFor(hasTestTag("editlog-chrono"))
        // After resume and another 1.1 s, stop leaves lastSeconds above the paused value, because
        // the second interval is added to the first.
        val total = stopwatch.value.lastSeconds!!
        assertTrue(total > paused)
        // The chrono field must hold the stopwatch total in EditLog.fmt form once the stopwatch
        // stops.
        compose.onNodeWithTag("editlog-chrono").assertTextEquals("MM:SS", EditLog.fmt(total))
        compose.onNodeWithTag("editlog-save").performClick()
        gone("editlog-form")
        // substring = false makes the saved row's chrono match exactly, not as part of a longer
        // text.
        compose.waitForText(EditLog.fmt(total), substring = false)
    } catch (e: Throwable) { dump(e) }

    @Test
    fun theStopwatchNotificationOpensTheAppOnTheEditLog() = try {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        compose.signInByEmail("zhanna@stub.test", "zhanna123")
        compose.waitFor(hasTestTag("tab-main"))
        // showCard posts the stopwatch notification for a take label. The card is then fetched
        // from the shadow NotificationManager by StopwatchUi.NOTIFICATION_ID.
        TakeStopwatch.get(app).showCard("1-3 · кадр 1 · дубль 1")
        val card = shadowOf(app.getSystemService(NotificationManager::class.java))
            .getNotification(StopwatchUi.NOTIFICATION_ID)!!
        // The saved intent is what the card's content PendingIntent would deliver when tapped.
        val open = shadowOf(card.contentIntent).savedIntent
        // Delivers that intent to the running activity as a new intent, which must open the edit
        // log screen.
        compose.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, open) }
        compose.waitFor(hasTestTag("editlog-screen"))
    } catch (e: Throwable) { dump(e) }
}

/*
 * Holds helpers shared by the timesheet tests in this package, plus tests of the overtime list
 * itself. moscowToday and the class's time zone setup keep the phone's dates in line with the
 * server's Moscow calendar, fileShiftElsewhere seeds an entry over HTTP, and scrollList waits for
 * a row to come into view in the asynchronously loaded list. The tests sign in with several
 * accounts and then list, add, validate, edit, delete and export timesheets; a failure anywhere
 * prints the semantics tree through dumping. A Robolectric qualifier fixes the screen size, and
 * one test sets a field on E2eHooks before opening the form.
 */
package com.miroren.feature.timesheets

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import com.miroren.app.MainActivity
import com.miroren.core.data.E2eHooks
import com.miroren.testing.StubServer
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import com.miroren.testing.waitForText
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone
import java.util.zip.ZipFile
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Today on the stand-in's clock (Moscow). */
internal fun moscowToday(): LocalDate = LocalDate.now(ZoneId.of("Europe/Moscow"))

/** A shift that [email] files from another phone, through the API; answers the new entry's id. */
internal fun StubServer.fileShiftElsewhere(email: String, password: String, json: String): Int {
    // Local POST helper that reads only the input stream, so an error status throws here and fails
    // the seeding call at once.
    fun post(path: String, body: String, token: String?): String {
        val c = URL("$http/api/$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.bufferedReader().readText()
    }
    // The login goes without a token; the token it returns then authorises the timesheet post.
    val login = post("auth/login-email", """{"email":"$email","password":"$password"}""", null)
    val created = post("timesheets", json, Regex("\"token\"\\s*:\\s*\"([^\"]+)\"").find(login)!!.groupValues[1])
    // Takes the first numeric id field in the create answer as the new entry's id.
    return Regex("\"id\"\\s*:\\s*(\\d+)").find(created)!!.groupValues[1].toInt()
}

/** Scrolls the overtime list until a row matching [m] is on screen. */
internal fun AndroidComposeTestRule<*, *>.scrollList(m: SemanticsMatcher) =
    waitUntil(20_000) { runCatching { onNodeWithTag("ts-list").performScrollToNode(m) }.isSuccess }

/** The overtime list, shift timesheets logged, edited and deleted through the form, the export. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TimesheetsJobsTest {
    /**
     * The server lives for the whole class, so entries added or deleted here are still there for
     * later methods.
     */
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()

        /** The phone is in Moscow, as the stand-in's "today" is. */
        @BeforeClass @JvmStatic
        fun setUp() = TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"))

        /**
         * Restores the default zone after the class; passing null makes the JVM fall back to its
         * system default.
         */
        @AfterClass @JvmStatic
        fun tearDownClass() = TimeZone.setDefault(null)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun <T> dumping(block: () -> T): T = try { block() } catch (e: Throwable) {
        println(compose.onRoot(useUnmergedTree = true).printToString()); throw e
    }

    private fun openOvertime(email: String, password: String) {
        compose.signInByEmail(email, password)
        // Gets a longer 30 second wait for the tab after sign-in, unlike the 20 seconds used
        // elsewhere.
        compose.waitFor(hasTestTag("tab-overtime"), 30_000)
        compose.onNodeWithTag("tab-overtime").performClick()
    }

    /**
     * Passes true for useUnmergedTree and polls until no node has the tag.
     */
    private fun gone(tag: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasTestTag(tag), true).fetchSemanticsNodes().isEmpty() }

    @Test
    fun listsTeamTimesheetsInSegmentsWithTotalsAndBadge() = dumping {
        openOvertime("gleb@stub.test", "gleb123")
        compose.waitFor(hasTestTag("badge-overtime"))
        compose.waitForText("Вера Ким")
        // Scrolls to the row first, because its status tag may lie outside the composed part of
        // the list.
        compose.scrollList(hasTestTag("ts-entry-2"))
        compose.waitFor(hasTestTag("ts-status-2") and hasText("Одобрено"))
        compose.waitFor(hasTestTag("ts-total") and hasText("Смены:", substring = true))
        // Each segment swaps the list content: mileage rows show kilometres, and the actors
        // segment has its own total.
        compose.onNodeWithTag("ts-seg-MILEAGE").performClick()
        compose.waitForText("Перепробег: 20 км")
        compose.onNodeWithTag("ts-seg-ACTORS").performClick()
        compose.waitForText("Алексей Громов")
        compose.waitForText("Актёры: 31")
    }

    @Test
    fun logsOwnShiftWithKppHintThenServerWarnsOnASecondOne() = dumping {
        openOvertime("vera@stub.test", "vera123")
        compose.waitFor(hasTestTag("ts-add"))
        compose.onNodeWithTag("ts-add").performClick()
        // The new form is prefilled from today's KPP shift and says where the times came from.
        compose.waitFor(hasTestTag("ts-kpp-hint") and hasText("Из КПП: сегодняшняя смена №2, 09:00—21:00"))
        // Typed with a unit suffix; the stored row shows 35 km, so the field accepts the suffix.
        compose.onNodeWithTag("ts-km").performTextInput("35км")
        compose.onNodeWithTag("ts-comment").performTextInput("Подмосковье")
        compose.onNodeWithTag("ts-save").performClick()
        // the form closes; the list shows the stored entry
        gone("ts-form")
        compose.waitForText("Перепробег: 35 км")
        // a second shift on the same day: the server's preview warning, then back to editing
        compose.onNodeWithTag("ts-add").performClick()
        compose.waitFor(hasTestTag("ts-save"))
        // Saving a second shift for the same day stops at the server's preview warning instead of
        // storing it.
        compose.onNodeWithTag("ts-save").performClick()
        compose.waitFor(hasTestTag("ts-preview-warning") and hasText("На эту дату уже есть смена", substring = true))
        // Choosing to edit goes back from the warning to the open form.
        compose.onNodeWithText("Изменить").performClick()
        compose.waitFor(hasTestTag("ts-form"))
    }

    @Test
    fun headMustChooseWhoseShiftAndOldDateIsResetToToday() = dumping {
        // The hook makes the new form start 10 days back; the form then resets the date to today
        // and shows a notice about it.
        E2eHooks.entryDaysAgo = 10
        openOvertime("boris@stub.test", "boris123")
        compose.waitFor(hasTestTag("ts-add"))
        compose.onNodeWithTag("ts-add").performClick()
        compose.waitFor(hasTestTag("ts-backdate") and hasText("дата сброшена на сегодня", substring = true))
        compose.waitFor(hasTestTag("ts-target"))
        // This account must pick whose shift it is; saving without a choice shows that error and
        // keeps the form open.
        compose.onNodeWithTag("ts-save").performClick()
        compose.waitFor(hasTestTag("ts-form-error") and hasText("Выберите, за кого заводите смену"))
        compose.onNodeWithTag("ts-target").performClick()
        compose.onNodeWithTag("ts-target-option-8").performClick()
        compose.onNodeWithTag("ts-save").performClick()
        gone("ts-form")
    }

    @Test
    fun editsThenDeletesAShiftFiledFromAnotherPhone() = dumping {
        val id = server.fileShiftElsewhere("vera@stub.test", "vera123",
            """{"projectId":1,"date":"${moscowToday().minusDays(2)}","shiftStart":"09:00","shiftEnd":"21:00","overmileageKm":10}""")
        openOvertime("vera@stub.test", "vera123")
        compose.scrollList(hasTestTag("ts-entry-$id"))
        compose.onNodeWithTag("ts-entry-$id").performClick()
        // The edit form opens with the stored 10 km, which shows it loaded the entry filed through
        // the API.
        compose.waitFor(hasTestTag("ts-km") and hasText("10"))
        compose.onNodeWithTag("ts-km").performTextReplacement("45")
        compose.onNodeWithTag("ts-save").performClick()
        gone("ts-form")
        // Waits for the row to show the edited 45 km, after the form has closed.
        compose.scrollList(hasTestTag("ts-entry-$id") and hasText("Перепробег: 45 км", substring = true))
        compose.onNodeWithTag("ts-entry-$id").performClick()
        compose.waitFor(hasTestTag("ts-delete"))
        compose.onNodeWithTag("ts-delete").performScrollTo().performClick()
        compose.onNodeWithTag("ts-delete-confirm").performClick()
        gone("ts-form")
        // Another row is found first, so the list is loaded before the deleted row is checked for
        // absence.
        compose.scrollList(hasTestTag("ts-entry-1"))
        gone("ts-entry-$id")
    }

    @Test
    fun exportsMyTimesheetsAndHandsTheFileOn() = dumping {
        openOvertime("anna@stub.test", "anna123")
        compose.waitForText("Одобрено")
        compose.onNodeWithTag("ts-export").performClick()
        // started is a var so the wait lambda can store the intent it polls for.
        var started: Intent? = null
        // nextStartedActivity hands back the recorded intent and removes it; the poll ends once
        // the export has started the chooser.
        compose.waitUntil(20_000) { started = shadowOf(compose.activity).nextStartedActivity; started != null }
        assertEquals(Intent.ACTION_CHOOSER, started!!.action)
        // The chooser wraps the send intent, whose stream URI points at the exported file.
        val send = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // The URI's last segment is the file name under the cache's exports folder; every zip
        // entry is read as UTF-8 and joined so one check covers them all.
        val text = ZipFile(File(compose.activity.cacheDir, "exports/" + uri.lastPathSegment)).use { z ->
            z.entries().toList().joinToString { e -> z.getInputStream(e).readBytes().toString(Charsets.UTF_8) }
        }
        assertTrue(text.contains("Итого") && text.contains("APPROVED"))
    }
}

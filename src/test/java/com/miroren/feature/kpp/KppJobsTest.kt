/*
 * Tests the shooting schedule through the UI under Robolectric against a StubServer shared by the
 * class. Before each test the default time zone is set to Moscow and a stub-only schedule event
 * stretches shift 102 to 23:59; after it, the zone saved when the instance was created is
 * restored. Most tests sign in through `openKpp`, `openShift` or `openScenarios` and then click by
 * test tag, waiting with `waitTag`/`waitText` and checking with `shows`/`has`. The tests use both
 * a manager account and an employee account. `ui` wraps each test body and prints the unmerged
 * semantics tree before rethrowing any failure. `change` posts schedule events straight to the
 * server's stub endpoint, and `assertExistsText` and `highlights` walk semantics subtrees to read
 * texts and span styles.
 */
package com.miroren.feature.kpp

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.miroren.app.MainActivity
import com.miroren.testing.StubServer
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The shooting schedule (KPP), shifts, scenes, scripts and the excerpt, through the UI. */
@RunWith(RobolectricTestRunner::class)
class KppJobsTest {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val today = LocalDate.now(ZoneId.of("Europe/Moscow"))
    /**
     * The default zone is captured at construction, before `moscowDay` replaces it, so
     * `restoreZone` can put the real one back.
     */
    private val zone = TimeZone.getDefault()

    /** The crew's phones keep Moscow time, as the seed's days do; shift 2 lasts to the day's end, so it is today's at any hour. */
    @Before
    fun moscowDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"))
        // Because this runs before every test, every test sees the stretched end time, whatever
        // the order the tests run in.
        change(102, """{"endTime":"23:59"}""")
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    @Config(qualifiers = "h800dp") // a phone's height: the list's end shows the «Past» header above its shift
    fun browsesTheScheduleAsListCalendarAndBoard() = ui {
        openKpp()
        // Shift 102 sits under today's section, 103 under the upcoming section and 101 under the
        // past section.
        shows("kpp-section-today"); shows("kpp-shift-102")
        scrollTo("kpp-list", "kpp-section-upcoming"); shows("kpp-shift-103")
        scrollTo("kpp-list", "kpp-shift-101"); shows("kpp-section-past")
        compose.onNodeWithTag("kpp-mode-calendar").performClick()
        waitTag("kpp-calendar")
        // The day tag uses LocalDate's ISO yyyy-MM-dd text.
        scrollTo("kpp-calendar", "kpp-day-$today")
        // The unmerged lookup plus `assertExistsText` searches every descendant text of today's
        // calendar cell for the shift label.
        compose.onNodeWithTag("kpp-day-$today", useUnmergedTree = true).assertExistsText("С2")
        compose.onNodeWithTag("kpp-mode-board").performClick()
        waitTag("kpp-board")
        // The board shows one column per shooting day; days 2 and 3 are both expected.
        waitTag("kpp-board-day-2"); shows("kpp-board-day-3")
    }

    @Test
    fun searchesAndFiltersTheSchedule() = ui {
        openKpp()
        // A query no field contains yields the no-results placeholder.
        compose.onNodeWithTag("kpp-search-field").performTextInput("zzz-нет")
        waitTag("kpp-no-results")
        compose.onNodeWithTag("kpp-search-clear").performClick()
        // "Зал" stands only in a scene's sub-object field, which the search over all fields covers.
        compose.onNodeWithTag("kpp-search-field").performTextInput("Зал")
        waitTag("kpp-matches-101")
        compose.onNodeWithTag("kpp-search-clear").performClick()
        compose.onNodeWithTag("kpp-search-field").performTextInput("Парк")
        waitTag("kpp-matches-103")
        // The "Парк" query matches only shift 103, so shift 102 is filtered out.
        assertTrue(!has("kpp-shift-102"))
        compose.onNodeWithTag("kpp-reset-filters").performClick()
        waitTag("kpp-shift-102")
        // Field «Объект»: pick an object (the picker stays open), then its sub-object.
        compose.onNodeWithTag("kpp-filter-toggle").performClick()
        compose.onNodeWithTag("kpp-field-Location").performClick()
        compose.onNodeWithTag("kpp-value-picker").performClick()
        waitTag("kpp-value-Павильон 3")
        compose.onNodeWithTag("kpp-value-Павильон 3").performClick()
        waitTag("kpp-value-Кухня")
        compose.onNodeWithTag("kpp-value-Кухня").performClick() // a sub-object closes the picker
        waitText("Объект: Павильон 3"); waitText("Подобъект: Кухня")
        // With both the object and the sub-object chosen, shift 102 is expected to match.
        waitTag("kpp-matches-102")
        compose.onNodeWithTag("kpp-reset-filters").performClick()
        // Resetting the filters also removes the sub-object chip.
        compose.onNodeWithText("Подобъект: Кухня").assertDoesNotExist()
    }

    @Test
    fun managerMarksThePreparationPeriod() = ui {
        openKpp()
        compose.onNodeWithTag("kpp-mode-calendar").performClick()
        waitTag("kpp-prep-legend")
        compose.onNodeWithTag("kpp-prep-mark").performClick()
        waitTag("kpp-prep-hint")
        // The later day first: the period still runs from the earlier one. The legend shows the server's answer.
        val a = today.plusDays(1); val b = today.minusDays(1)
        // Each day must be scrolled into view before its cell can be clicked; the clicks come in
        // the order a, then b.
        for (d in listOf(a, b)) { scrollTo("kpp-calendar", "kpp-day-$d"); compose.onNodeWithTag("kpp-day-$d").performClick() }
        scrollTo("kpp-calendar", "kpp-prep-legend")
        val short = DateTimeFormatter.ofPattern("dd.MM")
        // The legend must contain b followed by " — " and, separately, a, both as dd.MM. The two
        // substring checks do not fix a's position.
        compose.waitFor(hasTestTag("kpp-prep-legend") and hasText("${b.format(short)} — ", substring = true) and hasText(a.format(short), substring = true))
    }

    @Test
    fun opensAShiftWithScenesBreaksAndWeather() = ui {
        openShift(102)
        waitTag("kpp-shift-header")
        // `assertExistsText` searches the header's descendant texts, so the label may sit in a
        // child node.
        compose.onNodeWithTag("kpp-shift-header").assertExistsText("Смена 2")
        shows("kpp-shift-weather"); shows("kpp-shift-address")
        // Three scenes and a lunch: the count is the scenes'.
        waitText("СЦЕНЫ (3)")
        // The detail screen scrolls, so scene 3 is brought into view before the click.
        compose.onNodeWithTag("kpp-shift-detail").performScrollToNode(hasTestTag("kpp-scene-3"))
        compose.onNodeWithTag("kpp-scene-3").performClick()
        waitTag("kpp-scene-details-3")
        waitText("Домашняя одежда")
    }

    @Test
    fun opensAShiftAsATable() = ui {
        openShift(102)
        waitTag("kpp-table-toggle")
        compose.onNodeWithTag("kpp-table-toggle").performClick()
        waitTag("kpp-table")
        // Table rows are tagged by number; rows 3 and 5 are expected.
        waitTag("kpp-table-row-3"); shows("kpp-table-row-5")
    }

    @Test
    fun managerOpensTheProductionReport() = ui {
        openShift(101)
        waitTag("kpp-report")
        compose.onNodeWithTag("kpp-report").performClick()
        waitTag("report-totals")
        // The report sheet's scrolling container is found as the node that can scroll and contains
        // the totals, since no tag is used for it here.
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasTestTag("report-totals"))).performScrollToNode(hasTestTag("report-scene-1-1"))
        compose.onNodeWithTag("kpp-report-done").performClick()
        // The report sheet closes once the done button is pressed.
        compose.waitUntil(10_000) { !has("kpp-report-sheet") }
        // A future shift offers no report.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        scrollTo("kpp-list", "kpp-shift-103")
        compose.onNodeWithTag("kpp-shift-103").performClick()
        // Waiting for the edit-log button proves shift 103's detail has loaded. Without it, the
        // absence check below could pass before the screen even appeared.
        waitTag("kpp-edit-log")
        assertTrue(!has("kpp-report"))
    }

    @Test
    fun employeeGetsNoManagerActions() = ui {
        // The employee account is used here, where every other test signs in as the manager.
        compose.signInByEmail("anna@stub.test", "anna123")
        // The casting feature moves КПП to the last place; tap it once the bar is final.
        waitTag("tab-casting")
        compose.onNodeWithTag("tab-kpp").performClick()
        waitTag("kpp-shift-102")
        // For the employee, the list offers no edit-log entry.
        assertTrue(!has("kpp-edit-logs"))
        compose.onNodeWithTag("kpp-mode-calendar").performClick()
        waitTag("kpp-prep-legend")
        assertTrue(!has("kpp-prep-mark"))
        compose.onNodeWithTag("kpp-mode-list").performClick()
        compose.onNodeWithTag("kpp-shift-102").performClick()
        waitTag("kpp-shift-header")
        // Both manager-only actions are checked only after the header has loaded, so their absence
        // is not just an unfinished load.
        assertTrue(!has("kpp-report") && !has("kpp-edit-log"))
    }

    @Test
    fun searchesScenesAndReadsTheFullTextHighlighted() = ui {
        openScenarios()
        compose.onNodeWithTag("scenarios-search").performClick()
        waitTag("scene-search-field")
        // The phrase is expected in scene 2-3 and not in scene 1-3.
        compose.onNodeWithTag("scene-search-field").performTextInput("письмо в воду")
        waitTag("scene-result-2-3")
        assertTrue(!has("scene-result-1-3"))
        compose.onNodeWithTag("scene-result-2-3").performClick()
        waitTag("scene-full")
        compose.onNodeWithTag("scene-body", useUnmergedTree = true).assertExistsText("Лиза бросает письмо в воду")
        // Exactly one styled span is expected: the searched phrase.
        assertEquals(listOf("письмо в воду"), highlights("scene-body"))
    }

    @Test
    fun opensAScriptSceneFromAShift() = ui {
        // A shift planned by script scene ids only lists those scenes, a lunch break or not; one opens in full.
        change(104, """{"shiftScenes":[],"sceneIds":[15,23],"shiftBreaks":[{"id":9,"type":"LUNCH","startTime":"14:00","endTime":"15:00","orderInShift":1,"duration":"1:00"}]}""")
        openShift(104)
        // The count is 2, matching the two scene ids.
        waitText("СЦЕНЫ (2)")
        compose.onNodeWithTag("kpp-shift-detail").performScrollToNode(hasTestTag("scene-row-23"))
        compose.onNodeWithTag("scene-row-23").performClick()
        waitTag("scene-full")
        compose.onNodeWithTag("scene-body", useUnmergedTree = true).assertExistsText("Лиза бросает письмо в воду")
    }

    @Test
    fun browsesScriptsAndAScriptsScenes() = ui {
        openScenarios()
        waitTag("scenarios-list")
        compose.onNodeWithTag("scenario-1").performClick()
        waitTag("scenario-scenes")
        waitTag("scene-row-11"); shows("scene-row-12")
        compose.onNodeWithTag("scene-row-11").performClick()
        waitTag("scene-full")
    }

    @Test
    fun buildsASceneExcerptAndSharesItAsDocx() = ui {
        openKpp()
        compose.onNodeWithTag("kpp-excerpt").performClick()
        waitTag("excerpt-scenes")
        // Scenes 1-3 and 2-3 exist; 9-99 does not, which is why the missing-scenes block is
        // expected.
        compose.onNodeWithTag("excerpt-scenes").performTextInput("1-3, 2-3, 9-99")
        compose.onNodeWithTag("excerpt-build").performClick()
        waitTag("excerpt-document")
        waitTag("excerpt-scene-1-3"); shows("excerpt-missing")
        compose.onNodeWithTag("excerpt-export").performClick()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        var chooser: Intent? = null
        // The share chooser is caught through the shadow application's started activities.
        // waitForIdle inside the loop lets the export finish between checks.
        compose.waitUntil(15_000) { compose.waitForIdle(); chooser = shadowOf(app).nextStartedActivity; chooser != null }
        // The chooser wraps the actual send intent in EXTRA_INTENT; its stream URI's last segment
        // is the file name under the cache's excerpts folder.
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val file = File(app.cacheDir, "excerpts/" + uri.lastPathSegment)
        // A .docx file is a ZIP archive whose main text is in word/document.xml, so the scene
        // numbers can be searched there as raw XML.
        val text = ZipFile(file).use { z -> z.getInputStream(z.getEntry("word/document.xml")).bufferedReader().readText() }
        assertTrue(text.contains("1-3") && text.contains("2-3"))
    }

    @Test
    fun opensTheEditLogFromAShiftAndFromKpp() = ui {
        openShift(101)
        waitTag("kpp-edit-log")
        compose.onNodeWithTag("kpp-edit-log").performClick()
        waitTag("editlog-date")
        // Yesterday is formatted as full weekday, day and full month name in Russian. The first
        // letter is uppercased because the pattern yields a lowercase weekday.
        val day = today.minusDays(1).format(DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.forLanguageTag("ru"))).replaceFirstChar { it.uppercase() }
        compose.onNodeWithTag("editlog-date", useUnmergedTree = true).assertExistsText(day)
        // Two backs are needed, from the edit log to the shift and from the shift to the list.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.activity.onBackPressedDispatcher.onBackPressed()
        waitTag("kpp-edit-logs")
        compose.onNodeWithTag("kpp-edit-logs").performClick()
        waitTag("editlog-date")
    }

    // ── helpers ──

    /** A schedule change on the server (stub-only), as the shooting office would make it. */
    private fun change(shift: Int, changes: String) =
        server.call("POST", "/_stub/schedule-events", """{"shiftId":$shift,"type":"set.updated","changes":$changes}""")

    /**
     * On any failure, the unmerged tree is printed and the original throwable is rethrown.
     * runCatching keeps a failed tree dump from hiding that error.
     */
    private fun ui(block: () -> Unit) {
        try { block() } catch (e: Throwable) {
            println(runCatching { compose.onRoot(useUnmergedTree = true).printToString() }.getOrDefault("<no tree>"))
            throw e
        }
    }

    /**
     * The unmerged tree is searched, so tags inside merged nodes are found too.
     */
    private fun has(tag: String) = compose.onAllNodes(hasTestTag(tag), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitTag(tag: String) = compose.waitFor(hasTestTag(tag))
    /**
     * Substring matching, unlike hasText's default of a whole-text match.
     */
    private fun waitText(text: String) = compose.waitFor(hasText(text, substring = true))
    private fun shows(tag: String) = assertTrue("$tag not shown", has(tag))
    /**
     * The list node must offer a scroll-to-node action; the target may be anywhere inside it, even
     * off screen.
     */
    private fun scrollTo(list: String, tag: String) = compose.onNodeWithTag(list).performScrollToNode(hasTestTag(tag))

    /**
     * Collects every Text entry of the node and all its descendants, depth first. It then asserts
     * that any of them contains `t`, and the failure message lists all collected texts.
     */
    private fun androidx.compose.ui.test.SemanticsNodeInteraction.assertExistsText(t: String) {
        val texts = fetchSemanticsNode().let { n ->
            val out = mutableListOf<String>()
            fun walk(x: androidx.compose.ui.semantics.SemanticsNode) {
                x.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.forEach { out += it.text }
                x.children.forEach(::walk)
            }
            walk(n); out
        }
        assertTrue("«$t» not in $texts", texts.any { it.contains(t) })
    }

    /** The parts of the texts under [tag] that carry a highlight style. */
    private fun highlights(tag: String): List<String> {
        val out = mutableListOf<String>()
        fun walk(x: androidx.compose.ui.semantics.SemanticsNode) {
            // Every span style counts, whatever it sets; each span's range [start, end) is cut out
            // of its string.
            x.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.forEach { a ->
                a.spanStyles.forEach { out += a.text.substring(it.start, it.end) }
            }
            x.children.forEach(::walk)
        }
        // The unmerged tree keeps the text node's own spans instead of a merged parent's.
        walk(compose.onNodeWithTag(tag, useUnmergedTree = true).fetchSemanticsNode())
        return out
    }

    /**
     * Every manager-side test signs in with this one account.
     */
    private fun signIn() {
        compose.signInByEmail("gleb@stub.test", "gleb123")
        // The casting feature moves КПП to the last place; tap it once the bar is final.
        waitTag("tab-casting")
    }

    private fun openKpp() {
        signIn()
        compose.onNodeWithTag("tab-kpp").performClick()
        // Shift 102 always exists after `moscowDay`, so its row shows that the list has loaded.
        waitTag("kpp-shift-102")
    }

    private fun openShift(id: Int) {
        openKpp()
        scrollTo("kpp-list", "kpp-shift-$id")
        compose.onNodeWithTag("kpp-shift-$id").performClick()
        // Returns once the detail container is present, not its content; callers wait for content
        // themselves.
        waitTag("kpp-shift-detail")
    }

    private fun openScenarios() {
        signIn()
        waitTag("link-scenarios")
        compose.onNodeWithTag("link-scenarios").performClick()
        waitTag("scenarios-search")
    }
}

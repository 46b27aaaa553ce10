/*
 * Tests the casting grid, the materials folders and the video player under Robolectric against a
 * StubServer shared by the class. Casting cards sit in a lazy grid that only composes what is on
 * screen. `inGrid` therefore checks a card's presence by scrolling the grid to it, and treats a
 * failed scroll as absence. The player is an Android VideoView, not a Compose node, so `videoView`
 * searches the view hierarchies of the shown dialogs and the activity. The test then reads the
 * loaded URI through Robolectric's shadow. Links and media are checked by the started intents and
 * the URI strings.
 */
package com.miroren.feature.materials

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.miroren.app.MainActivity
import com.miroren.testing.StubServer
import com.miroren.testing.dumpOnFail
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import com.miroren.testing.waitForText
import java.text.NumberFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Casting, and the materials with their player, from the app's start against the stubs/ server. */
@RunWith(RobolectricTestRunner::class)
class CastingMaterialsJobsTest {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun absent(m: SemanticsMatcher) = compose.onAllNodes(m, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
    /**
     * Polls `absent` for up to 20 seconds, for nodes that disappear only after a reload or after
     * closing.
     */
    private fun gone(m: SemanticsMatcher) = compose.waitUntil(20_000) { absent(m) }

    /**
     * The expected price uses the ru-RU locale's own grouping separator, so 25000.0 becomes "25
     * 000 ₽" with that locale's separator and not a hard-coded space.
     */
    private fun rub(v: Double) = NumberFormat.getNumberInstance(Locale.forLanguageTag("ru-RU")).format(v) + " ₽"

    /** The casting grid, scrolled to the card of [name]; false when no card shows that name. */
    private fun inGrid(name: String) =
        runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(name, substring = true)) }.isSuccess

    @Test
    fun castingShowsMainAndAlternativeCastSearchAndCard() = compose.dumpOnFail {
        compose.signInByEmail("gleb@stub.test", "gleb123")
        compose.waitFor(hasTestTag("tab-casting"))
        compose.onNodeWithTag("tab-casting").performClick()
        compose.waitForText("Алексей Громов")
        compose.waitForText(rub(25_000.0))
        // The main cast shows by default; the alternative-cast members are not in the grid.
        assertTrue(inGrid("Мария Светлова") && !inGrid("Павел Руднев") && !inGrid("Ольга Ветрова"))

        compose.onNodeWithText("Альтернативные состав").performClick()
        // The second chip adds the alternative cast to the main one.
        compose.waitUntil(20_000) { inGrid("Павел Руднев") }
        assertTrue(inGrid("Ольга Ветрова") && inGrid("Алексей Громов"))
        // Search matches the role name too; a typo finds nobody.
        compose.onNode(hasSetTextAction()).performTextReplacement("лиза")
        compose.waitUntil(20_000) { inGrid("Ольга Ветрова") }
        assertTrue(inGrid("Мария Светлова") && !inGrid("Павел Руднев"))
        // Ольга Ветрова is a candidate for both roles: one card each.
        compose.onNode(hasSetTextAction()).performTextReplacement("Ветрова")
        compose.waitUntil(20_000) { inGrid("Капитан Орлов") }
        assertTrue(inGrid("Лиза") && !inGrid("Мария Светлова"))
        compose.onNode(hasSetTextAction()).performTextReplacement("Грмов")
        // A one-letter misspelling matches no one, so the empty-grid message shows.
        compose.waitForText("Актёров пока нет")

        // Clearing the query brings back the full main plus alternative cast.
        compose.onNode(hasSetTextAction()).performTextReplacement("")
        assertTrue(inGrid("Павел Руднев"))
        compose.onNodeWithText("Павел Руднев").performClick()
        // The audition video is still processing: it can't be opened.
        compose.waitFor(hasText("Самопроба"))
        compose.onNodeWithText("Самопроба").assertIsNotEnabled()
        compose.onNodeWithText("Закрыть").performClick()

        // Going back to the main-cast chip drops the alternative cast from the grid.
        compose.onNodeWithText("Основной состав").performClick()
        assertTrue(inGrid("Алексей Громов"))
        compose.onNodeWithText("Алексей Громов").performClick()
        compose.waitForText("Утверждён на роль")
        compose.waitForText("Глеб Орлов: Отличная химия с Лизой")
        compose.onNodeWithText("Проба, сцена 1-3").performClick()
        // The video link leaves the app through an ACTION_VIEW intent, read back from the shadow
        // application.
        val opened = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The URL must point to the local stub's media path with a `k` query parameter of word
        // characters; the regex checks only its shape.
        assertTrue(opened.dataString!!, Regex("https://127\\.0\\.0\\.1:\\d+/media/c-1\\?k=\\w+").matches(opened.dataString!!))
    }

    /** The player's VideoView, looked up afresh in the activity's and the shown dialogs' windows. */
    private fun videoView(): VideoView? {
        // Depth-first search, returning the first VideoView met.
        fun find(v: View): VideoView? = v as? VideoView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Only dialogs still showing are searched, in the reverse of the list's order. The
        // activity's own window is searched last.
        val roots = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().mapNotNull { it.window?.decorView }
        return (roots + compose.activity.window.decorView).firstNotNullOfOrNull(::find)
    }

    @Test
    fun materialsFolderCategoriesAndPlayerPlaylist() = compose.dumpOnFail {
        compose.signInByEmail("gleb@stub.test", "gleb123")
        // The first sign-in screen here gets a longer 30-second wait.
        compose.waitFor(hasTestTag("link-materials"), 30_000)
        compose.onNodeWithTag("link-materials").performClick()
        compose.waitFor(hasTestTag("material-folder-day-1"))
        compose.onNodeWithTag("material-folder-day-1").performClick()
        compose.waitForText("A001_C002.mov")
        // The default category hides the proxy file, and the proxy category hides the dailies.
        assertTrue(absent(hasText("A001_C001_proxy.mp4")))
        compose.onNodeWithTag("materials-category-PROXY").performClick()
        compose.waitForText("A001_C001_proxy.mp4")
        assertTrue(absent(hasText("A001_C002.mov")))
        compose.onNodeWithTag("materials-category-DAILIES").performClick()
        compose.waitForText("A001_C002.mov")

        // The playlist holds the two ready videos of the category (not the upload, not the sound).
        compose.onNodeWithTag("material-play-f-101").performClick()
        // "1 / 2" is the position in the playlist and its length.
        compose.waitForText("1 / 2")
        compose.onNodeWithTag("material-player-next").performClick()
        compose.waitForText("2 / 2")
        compose.waitFor(hasTestTag("material-player-title") and hasText("A001_C002.mov"))
        compose.onNodeWithTag("material-player-previous").performClick()
        compose.waitForText("1 / 2")
        compose.waitFor(hasTestTag("material-video"))
        compose.waitForIdle()
        // The VideoView may be created or given its URI after composition, so it is looked up
        // again on every check until the first file's URI is set.
        compose.waitUntil(20_000) { videoView()?.let { shadowOf(it).videoURIString }?.contains("/media/f-101?") == true }
        val uri = shadowOf(videoView()!!).videoURIString
        assertTrue(uri, Regex("https://127\\.0\\.0\\.1:\\d+/media/f-101\\?k=\\w+").matches(uri))
    }

    @Test
    fun castingWithoutASelectedProjectAsksForOne() = compose.dumpOnFail {
        compose.signInByEmail("gleb@stub.test", "gleb123")
        compose.waitFor(hasTestTag("tab-casting"))
        compose.onNodeWithTag("project-selector").performClick()
        compose.onNodeWithText("Все проекты").performClick()
        gone(hasTestTag("project-picker"))
        compose.waitFor(hasTestTag("tab-casting"))
        compose.onNodeWithTag("tab-casting").performClick()
        compose.waitForText("Выберите проект")
        assertTrue(absent(hasText("Алексей Громов")))
    }
}

/*
 * Launches MainActivity with the intent that StopwatchUi.openAppIntent builds, signs in against
 * the StubServer, and checks that the first screen after sign-in is the edit log. The server is a
 * class rule, so one instance serves every test in the class. The activity rule starts with that
 * intent instead of the default launcher intent.
 */
package com.miroren.feature.editlog

import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.miroren.app.MainActivity
import com.miroren.testing.StubServer
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The edit log's way in from the stopwatch's notification and widget: MainActivity started by their openTab=editlog intent. */
@RunWith(RobolectricTestRunner::class)
class EditLogOpenTabTest {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    /**
     * The lambda gets the live MainActivity out of the scenario through onActivity, because
     * AndroidComposeTestRule needs the activity itself. The !! on openAppIntent makes setup fail
     * if it returns null.
     */
    @get:Rule
    val compose = AndroidComposeTestRule(
        ActivityScenarioRule<MainActivity>(StopwatchUi.openAppIntent(ApplicationProvider.getApplicationContext())!!),
    ) { rule -> var a: MainActivity? = null; rule.scenario.onActivity { a = it }; a!! }

    @Test
    fun theAppStartedFromTheStopwatchOpensOnTheEditLogOnceSignedIn() {
        compose.signInByEmail("zhanna@stub.test", "zhanna123")
        // On any failure the unmerged semantics tree is printed before rethrowing, so the log
        // shows which screen came up instead.
        try { compose.waitFor(hasTestTag("editlog-screen")) } catch (e: Throwable) {
            println(compose.onRoot(useUnmergedTree = true).printToString()); throw e
        }
    }
}

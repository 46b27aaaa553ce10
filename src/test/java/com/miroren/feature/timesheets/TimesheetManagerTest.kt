/*
 * Covers the review side of the overtime tab: rejecting an entry only with a long enough reason,
 * approving another, logging an actor's shift whose overtime amount is computed and can be
 * overridden, and deleting an actor shift only with a reason. Every test signs in with the same
 * account through openOvertime and runs inside dumping, which prints the semantics tree when
 * anything throws. The first test seeds one entry over HTTP with fileShiftElsewhere and finds its
 * row by the returned id; the other rows and options are addressed by fixed ids. scrollList and
 * fileShiftElsewhere are defined in TimesheetsJobsTest.kt in the same package.
 */
package com.miroren.feature.timesheets

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import com.miroren.app.MainActivity
import com.miroren.testing.StubServer
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import com.miroren.testing.waitForText
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A manager rejects and approves shifts, logs an actor's shift with overtime, deletes one. */
@RunWith(RobolectricTestRunner::class)
class TimesheetManagerTest {
    /**
     * One server per class, so the first test's reject and approve stay in effect for the later
     * methods.
     */
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Runs the body and, on any Throwable, prints the unmerged semantics tree before rethrowing,
     * so the test still fails with the original exception.
     */
    private fun <T> dumping(block: () -> T): T = try { block() } catch (e: Throwable) {
        println(compose.onRoot(useUnmergedTree = true).printToString()); throw e
    }

    private fun openOvertime() {
        compose.signInByEmail("gleb@stub.test", "gleb123")
        compose.waitFor(hasTestTag("tab-overtime"))
        compose.onNodeWithTag("tab-overtime").performClick()
    }

    @Test
    fun rejectsOnlyWithAReasonAndApprovesAnotherShift() = dumping {
        // Dated yesterday on the Moscow calendar so it matches the server's dates; the returned id
        // picks the entry's approve button and row below.
        val id = server.fileShiftElsewhere("zhanna@stub.test", "zhanna123",
            """{"projectId":1,"date":"${moscowToday().minusDays(1)}","shiftStart":"09:00","shiftEnd":"22:00"}""")
        openOvertime()
        // scrollList retries until the row exists, because the list loads asynchronously.
        compose.scrollList(hasTestTag("ts-reject-1"))
        compose.onNodeWithTag("ts-reject-1").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithTag("ts-reject-reason").performTextInput("ok")
        // The first confirm uses a two-character reason; the dialog stays open, and waitForIdle
        // lets that settle before more text goes into the same field.
        compose.onNodeWithTag("ts-reject-confirm").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("ts-reject-reason").performTextInput(" дубль") // under 3 characters the dialog stays
        compose.onNodeWithTag("ts-reject-confirm").performClick()
        // The accepted reason is both inputs joined, which shows the field kept its first text.
        compose.scrollList(hasText("Причина: ok дубль", substring = true))
        compose.scrollList(hasTestTag("ts-approve-$id"))
        compose.onNodeWithTag("ts-approve-$id").performSemanticsAction(SemanticsActions.OnClick)
        compose.scrollList(hasTestTag("ts-entry-$id"))
        // The status is checked on the seeded entry's own tag, so the approved text of another row
        // cannot satisfy it.
        compose.waitFor(hasTestTag("ts-status-$id") and hasText("Одобрено"))
    }

    @Test
    fun logsActorShiftWithGradedPreviewAndManualAmount() = dumping {
        openOvertime()
        compose.waitFor(hasTestTag("ts-seg-ACTORS"))
        compose.onNodeWithTag("ts-seg-ACTORS").performClick()
        compose.waitFor(hasTestTag("ts-add"))
        compose.onNodeWithTag("ts-add").performClick()
        compose.waitFor(hasTestTag("actor-pick"))
        compose.onNodeWithTag("actor-pick").performClick()
        compose.onNodeWithTag("actor-pick-option-2").performClick()
        compose.onNodeWithTag("actor-kpp").performClick()
        compose.onNodeWithTag("actor-kpp-option-101").performClick()
        // Two overtime hours for the picked actor and KPP drive the graded preview below.
        compose.onNodeWithTag("actor-ot-hours").performTextInput("2")
        // Мария Светлова: 2000 + 2500 by her grades
        compose.waitForText("По градации актёра: 4500 ₽")
        // Replacing the computed amount switches the preview to manual mode, which still shows the
        // graded figure for comparison.
        compose.onNodeWithTag("actor-ot-amount").performTextReplacement("5000")
        compose.waitForText("Вручную. По градации было бы 4500 ₽")
        compose.onNodeWithTag("actor-shift-save").performClick()
        // stored with the manual amount: 18000 a day + 5000
        compose.waitFor(hasText("23\u00A0000\u00A0₽"))
        compose.waitFor(hasText("Мария Светлова"))
    }

    @Test
    fun deletesActorShiftOnlyWithAReason() = dumping {
        openOvertime()
        compose.waitFor(hasTestTag("ts-seg-ACTORS"))
        compose.onNodeWithTag("ts-seg-ACTORS").performClick()
        compose.waitFor(hasTestTag("actor-shift-delete-1"))
        compose.onNodeWithTag("actor-shift-delete-1").performClick()
        // A one-character reason is refused: after confirm the reason field is still present, and
        // the next input appends to it.
        compose.onNodeWithTag("actor-delete-reason").performTextInput("x")
        compose.onNodeWithTag("actor-delete-confirm").performClick()
        compose.waitFor(hasTestTag("actor-delete-reason"))
        compose.onNodeWithTag("actor-delete-reason").performTextInput(" дубль")
        compose.onNodeWithTag("actor-delete-confirm").performClick()
        // The second argument is useUnmergedTree; polls until the actor shift with id 1 has left
        // the tree.
        compose.waitUntil(20_000) { compose.onAllNodes(hasTestTag("actor-shift-1"), true).fetchSemanticsNodes().isEmpty() }
    }
}

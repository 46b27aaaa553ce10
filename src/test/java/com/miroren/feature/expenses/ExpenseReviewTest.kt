/*
 * Drives the expense review flow through MainActivity's Compose UI against a class-wide
 * StubServer. One test signs in as a finance manager, approves one expense and rejects another
 * with a typed reason, then checks that the reloaded list shows both statuses. The other adds an
 * expense as an employee and deletes it, checking that deletion needs a reason first. Both reach
 * the expenses tab the same way. waitOrDump wraps the slower waits so that a timeout prints the
 * semantics tree.
 */
package com.miroren.feature.expenses

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.SemanticsMatcher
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

@RunWith(RobolectricTestRunner::class)
class ExpenseReviewTest {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun financeManagerApprovesOneExpenseAndRejectsAnotherWithAReason() {
        compose.signInByEmail("darya@stub.test", "darya123")
        compose.waitForText("Финансы")
        // The label can match more than one node, so the first match is clicked.
        compose.onAllNodesWithText("Финансы")[0].performClick()
        compose.waitFor(hasTestTag("tab-expenses"))
        compose.onNodeWithTag("tab-expenses").performClick()

        // Waiting for expense-4 means the list has loaded before any row is scrolled to or
        // clicked.
        waitOrDump(hasTestTag("expense-4"))
        // performScrollToNode brings expense-3 into view inside the list before it is clicked.
        compose.onNodeWithTag("expense-list").performScrollToNode(hasTestTag("expense-3"))
        compose.onNodeWithTag("expense-3").performClick()
        compose.waitFor(hasTestTag("expense-approve"))
        // The button is scrolled into view first because it may sit below the visible part of the
        // detail.
        compose.onNodeWithTag("expense-approve").performScrollTo().performClick()
        // The detail's status changing shows that the approval has gone through.
        waitOrDump(hasTestTag("detail-status") and hasText("Утверждён"))
        compose.onNodeWithTag("detail-back").performClick()

        waitOrDump(hasTestTag("expense-list"))
        compose.onNodeWithTag("expense-list").performScrollToNode(hasTestTag("expense-1"))
        compose.onNodeWithTag("expense-1").performClick()
        compose.waitFor(hasTestTag("expense-reject"))
        compose.onNodeWithTag("expense-reject").performScrollTo().performClick()
        compose.waitFor(hasTestTag("reject-reason"))
        // The reason is typed into the dialog field before reject-confirm is clicked.
        compose.onNodeWithTag("reject-reason").performTextInput("Нет чека")
        compose.onNodeWithTag("reject-confirm").performClick()
        // The detail status switches to the rejected text once the rejection is stored.
        waitOrDump(hasTestTag("detail-status") and hasText("Отклонён"))
        compose.onNodeWithTag("detail-back").performClick()
        // the reloaded list shows what the server stored
        waitOrDump(hasTestTag("expense-1") and hasAnyDescendant(hasText("Отклонён")))
        // expense-3 is scrolled to again because it may not be in view in the reloaded list.
        compose.onNodeWithTag("expense-list").performScrollToNode(hasTestTag("expense-3"))
        waitOrDump(hasTestTag("expense-3") and hasAnyDescendant(hasText("Утверждён")))
    }

    @Test
    fun deletesAnExpenseWithAReason() {
        // Жанна has no expense yet: she adds one, then deletes it
        compose.signInByEmail("zhanna@stub.test", "zhanna123")
        compose.waitForText("Финансы")
        compose.onAllNodesWithText("Финансы")[0].performClick()
        compose.waitFor(hasTestTag("tab-expenses"))
        compose.onNodeWithTag("tab-expenses").performClick()
        // The add button is waited for because the tab's content appears only after the click.
        compose.waitFor(hasTestTag("add-fab"))
        compose.onNodeWithTag("add-fab").performClick()
        compose.waitFor(hasTestTag("expense-amount"))
        compose.onNodeWithTag("expense-amount").performTextInput("700")
        compose.onNodeWithTag("expense-desc").performTextInput("Такси до площадки")
        compose.onNodeWithTag("expense-save").performClick()
        // Matching the expenses container with a descendant carrying the typed description shows
        // the saved expense is listed.
        waitOrDump(hasTestTag("expenses") and hasAnyDescendant(hasText("Такси до площадки")))
        compose.onNodeWithText("Такси до площадки").performClick()
        compose.waitFor(hasTestTag("expense-edit"))
        compose.onNodeWithTag("expense-edit").performClick()
        compose.waitFor(hasTestTag("expense-delete"))
        compose.onNodeWithTag("expense-delete").performScrollTo().performClick()
        // Reaching delete-confirm means the deletion dialog is open.
        waitOrDump(hasTestTag("delete-confirm"))
        // an employee must give a reason
        compose.onNodeWithTag("delete-confirm").assertIsNotEnabled()
        compose.onNodeWithTag("delete-reason").performTextInput("Ошибочный чек")
        compose.onNodeWithTag("delete-confirm").performClick()
        // expenses-empty shows the account has no expenses left after the deletion.
        waitOrDump(hasTestTag("expenses-empty"))
    }

    /**
     * Waits up to timeoutMs, 20 s by default, for a node matching m. On any failure it prints the
     * unmerged semantics tree and rethrows, so the test still fails.
     */
    private fun waitOrDump(m: SemanticsMatcher, timeoutMs: Long = 20_000) {
        try { compose.waitFor(m, timeoutMs) } catch (e: Throwable) {
            println(compose.onRoot(useUnmergedTree = true).printToString()); throw e
        }
    }
}

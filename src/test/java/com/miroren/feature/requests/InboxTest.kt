/*
 * Tests the in-app inbox: the bell badge, the list of event cards, read marks kept by the server,
 * card actions, live updates and the screens cards lead to. Events come from outside the UI in two
 * ways: send makes REST calls under another user's token, and scheduleEvent injects schedule
 * events through the stub server's own endpoint. The server is a class rule, so events and read
 * marks pile up across tests; the badge test reads the current unread count first to allow for
 * that. Tests that check live arrival wait for an open socket before triggering the event, so the
 * card can only arrive by push, not on the next load.
 */
package com.miroren.feature.requests

import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.miroren.app.MainActivity
import com.miroren.core.model.InboxItem
import com.miroren.core.model.InboxTarget
import com.miroren.testing.StubServer
import com.miroren.testing.dumpOnFail
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import com.miroren.testing.waitForText
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InboxTest {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** What another user does in their own app: a REST call to the stand-in under their token. */
    private fun send(method: String, path: String, json: String?, token: String? = null): String {
        val c = URL(server.http + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (json != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        // For statuses of 400 and above the error stream is read, so a failing call returns its
        // error text instead of throwing from getInputStream.
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /**
     * Logs in and extracts the token by regex; the !! throws if the answer has no token.
     */
    private fun token(email: String, password: String): String =
        Regex("\"token\"\\s*:\\s*\"([^\"]+)\"")
            .find(send("POST", "/api/auth/login-email", """{"email":"$email","password":"$password"}"""))!!.groupValues[1]

    /**
     * Files a 1500 expense dated today under the account this helper logs into, and returns the
     * raw answer so a caller can read the new id.
     */
    private fun annaSpends(description: String): String = send("POST", "/api/expenses",
        """{"projectId":1,"date":"${LocalDate.now()}","amount":1500,"description":"$description"}""", token("anna@stub.test", "anna123"))

    /**
     * changes defaults to an empty object; a non-empty one alters the shift's data, as the address
     * change in the live test shows.
     */
    private fun scheduleEvent(shiftId: Int, type: String, body: String, changes: String = "{}") =
        server.call("POST", "/_stub/schedule-events", """{"shiftId":$shiftId,"type":"$type","body":"$body","changes":$changes}""")

    /**
     * Polls up to 20 seconds, over the unmerged tree, until nothing matches.
     */
    private fun gone(matcher: androidx.compose.ui.test.SemanticsMatcher) = compose.waitUntil(20_000) {
        compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
    }

    /**
     * Matches any node whose test tag starts with the unread prefix, whatever id follows, so one
     * matcher covers every unread card.
     */
    private val unreadDot = androidx.compose.ui.test.SemanticsMatcher("an unread dot") {
        it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.TestTag)?.startsWith("inbox-unread-") == true
    }

    private fun openInbox() {
        compose.waitFor(hasTestTag("toolbar-inbox"))
        compose.onNodeWithTag("toolbar-inbox").performClick()
    }

    /**
     * Presses back through the activity's dispatcher inside onActivity, so it runs on the
     * activity's thread.
     */
    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun inboxListsEventsMarksAllReadAndKeepsThemReadOnRefresh() {
        scheduleEvent(103, "set.change", "Сбор группы в 06:30")
        scheduleEvent(103, "shift.call_sheet", "Вызывной на третью смену готов")
        compose.signInByEmail("anna@stub.test", "anna123")
        // The badge shows before the inbox is opened, so the injected events arrived as unread.
        compose.waitFor(hasTestTag("inbox-badge"))
        openInbox()
        compose.waitForText("Сбор группы в 06:30")
        compose.waitForText("Вызывной на третью смену готов")
        compose.onNodeWithTag("inbox-read-all").performClick()
        gone(unreadDot)
        // The marks are the server's: a pull to refresh brings no unread item back.
        val reads = server.answered("anna@stub.test", "/api/inbox")
        compose.onNodeWithTag("inbox-list").performTouchInput { swipeDown() }
        // Waits until the server has answered the inbox again since that mark, which shows the
        // pull really reloaded before the read state is checked.
        compose.waitUntil(20_000) { server.answered("anna@stub.test", "/api/inbox", since = reads) }
        compose.waitForText("Сбор группы в 06:30")
        gone(unreadDot)
        back()
        // Back on the main screen the badge must be gone, because nothing is left unread.
        gone(hasTestTag("inbox-badge"))
    }

    @Test
    fun cardActionsSendTheTypedTextAndResolveTheCard() {
        // Two expenses filed by another account give the signed-in reviewer two cards with
        // actions.
        annaSpends("Краска для декораций")
        annaSpends("Батарейки для раций")
        compose.signInByEmail("darya@stub.test", "darya123")
        openInbox()
        compose.waitForText("Батарейки для раций")
        compose.waitForText("Краска для декораций")
        // Newest first: the first "Отклонить" belongs to the batteries.
        compose.onAllNodesWithText("Отклонить")[0].performClick()
        compose.waitFor(hasTestTag("inbox-action-input"))
        // Reject needs text: confirm stays disabled until something is typed into the input.
        compose.onNodeWithTag("inbox-action-confirm").assertIsNotEnabled()
        compose.onNodeWithTag("inbox-action-input").performTextInput("Нет чека")
        compose.onNodeWithTag("inbox-action-confirm").performClick()
        // The resolved card shows the verdict together with the acting user's display name.
        compose.waitForText("Отклонено: Дарья Лебедева")
        // An action without input goes at once.
        compose.onAllNodesWithText("Одобрить")[0].performClick()
        compose.waitForText("Одобрено: Дарья Лебедева")
    }

    @Test
    fun liveEventsAddAndResolveCardsAndReloadKpp() {
        compose.signInByEmail("egor@stub.test", "egor123")
        openInbox()
        // Either the list or the empty state counts as loaded, since earlier tests may or may not
        // have left events for this account.
        compose.waitFor(hasTestTag("inbox-list") or hasTestTag("inbox-empty"))
        // Waits for the live socket before injecting, so the card below can only come by push.
        compose.waitUntil(20_000) { server.openSockets("egor@stub.test") > 0 }
        scheduleEvent(104, "set.change", "Смена сдвинута на час")
        compose.waitForText("Смена сдвинута на час")
        // Reads the new expense's id from the create answer, then approves it from a third
        // account; the card must turn into an approved one without a reload.
        val id = Regex("\"id\"\\s*:\\s*(\\d+)").find(annaSpends("Грим для массовки"))!!.groupValues[1]
        compose.waitForText("Грим для массовки")
        send("POST", "/api/expenses/$id/approve", "{}", token("gleb@stub.test", "gleb123"))
        compose.waitForText("Одобрено: Глеб Орлов")
        back()
        // Leaving the inbox returns to a screen with the KPP entry.
        compose.waitForText("КПП")
        compose.onNodeWithText("КПП").performClick()
        compose.waitForText("Мосфильмовская")
        // An event carrying a changes object updates the open shift's address on screen.
        scheduleEvent(102, "set.change", "Новый адрес", """{"address":"Москва, Ангар 7"}""")
        compose.waitForText("Ангар 7")
    }

    @Test
    fun aCardOpensTheItemItRefersTo() = compose.dumpOnFail {
        annaSpends("Скотч для хлопушки")
        scheduleEvent(103, "set.change", "Сбор группы у ангара")
        compose.signInByEmail("gleb@stub.test", "gleb123")
        // The expense detail shows the expense from the list's cache, so the list is loaded first.
        compose.waitFor(hasTestTag("tab-finance"))
        compose.onNodeWithTag("tab-finance").performClick()
        compose.waitForText("Скотч для хлопушки")
        openInbox()
        compose.waitForText("Скотч для хлопушки")
        // Read cards open without a request: under the test's unconfined effect dispatcher an unread card's
        // open() would resume on the HTTP thread and navigate off the main thread.
        compose.onNodeWithTag("inbox-read-all").performClick()
        gone(unreadDot)
        // A substring match, because the card's text holds more than the description.
        compose.onNodeWithText("Скотч для хлопушки", substring = true).performClick()
        compose.waitFor(hasTestTag("expense-detail"))
        // A shift's card leaves the inbox for the KPP tab, which shows the shift at once.
        back()
        compose.onNodeWithText("Сбор группы у ангара", substring = true).performClick()
        compose.waitFor(hasTestTag("kpp-shift-detail"))
    }

    @Test
    fun eventTypesLeadToTheirTargets() {
        // Builds an item with id 1 and a payload of integer fields from the pairs; only the type
        // and the payload change between cases.
        fun target(type: String, vararg p: Pair<String, Int>) =
            InboxTarget.of(InboxItem(1, type = type, payload = JsonObject(p.associate { it.first to JsonPrimitive(it.second) })))
        // Each type maps to a target that takes its id from a type-specific payload key;
        // advance.created without a key gives Advance(null), and types without a target give null.
        assertEquals(InboxTarget.Overtime, target("timesheet.approved"))
        assertEquals(InboxTarget.AdvanceRequest(6), target("advance_request.approved", "advanceRequestId" to 6))
        assertEquals(InboxTarget.Advance(7), target("advance_request.fulfilled", "advanceId" to 7))
        assertEquals(InboxTarget.Advance(null), target("advance.created"))
        assertEquals(InboxTarget.ContractRequest(8), target("contract_request.created", "requestId" to 8))
        assertEquals(InboxTarget.Kpp(9), target("shift.call_sheet", "shiftId" to 9))
        assertNull(target("expense.created"))
        assertNull(target("chat.message"))
    }

    @Test
    fun bellBadgeCountsExactlyUpTo99ThenShows99Plus() {
        val darya = token("darya@stub.test", "darya123")
        // Each call files a 100 advance for recipientId 7 under the token read above; the test
        // relies on each one adding one unread item for the account checked below.
        val advanceToZhanna = { send("POST", "/api/advances", """{"amount":100,"recipientId":7}""", darya) }
        // Other tests of this class may have sent Жанна events already: top her unread count up to 99.
        val unread = Regex("\"unreadCount\"\\s*:\\s*(\\d+)").find(send("GET", "/api/inbox", null, token("zhanna@stub.test", "zhanna123")))!!.groupValues[1].toInt()
        // Example: with 40 already unread, 59 advances bring the count to exactly 99; if the count
        // were above 99, repeat gets a negative count and runs zero times.
        repeat(99 - unread) { advanceToZhanna() }
        compose.signInByEmail("zhanna@stub.test", "zhanna123")
        // At 99 the badge must show the plain number.
        compose.waitFor(hasTestTag("inbox-badge") and hasAnyDescendant(hasText("99")))
        compose.waitUntil(20_000) { server.openSockets("zhanna@stub.test") > 0 }
        // One more event, sent once the socket is open, makes 100, which the badge must render as
        // 99+.
        advanceToZhanna()
        compose.waitFor(hasTestTag("inbox-badge") and hasAnyDescendant(hasText("99+")))
    }
}

/*
 * Runs advance and advance-request workflows end to end. Each test first seeds data by calling the
 * stub server's HTTP API as the other participants. It then signs into the app as one account,
 * opens the advances tab and acts on tagged nodes. Finally it re-reads the server's state to check
 * the outcome. Because one server serves every test, rows are found by the ids returned at
 * creation. The exceptions are advances 1 and 2, which the tests expect the server to start with.
 */
package com.miroren.feature.advances

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import com.miroren.app.MainActivity
import com.miroren.testing.StubServer
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import com.miroren.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/**
 * Advances, each from the app's start against the stubs/ server. Data that a job acts
 * on is made beforehand through the server's own API (as the other people involved would have).
 */
@RunWith(RobolectricTestRunner::class)
class AdvancesJobsTest {
    /**
     * Class rule, so requests and advances made by earlier tests remain on the server for later
     * ones.
     */
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    // ── setup through the server's API ──────────────────────────────────────
    private fun api(email: String, method: String, path: String, json: String? = null): String {
        val pw = email.substringBefore('@') + "123"
        // Logs in afresh on every call and cuts the token out of the login response with a regex.
        // The !! fails the test if no token came back.
        val token = Regex("\"token\"\\s*:\\s*\"([^\"]+)\"")
            .find(http("POST", "/api/auth/login-email", null, """{"email":"$email","password":"$pw"}"""))!!.groupValues[1]
        return http(method, "/api/$path", token, json)
    }

    private fun http(method: String, path: String, token: String?, json: String?): String {
        // Sends an empty body when no JSON is given and adds the bearer header only with a token.
        // The body is returned whatever the status, so error responses come back as text.
        val b = HttpRequest.newBuilder(URI(server.http + path)).header("Content-Type", "application/json")
            .method(method, json?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
        token?.let { b.header("Authorization", "Bearer $it") }
        return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString()).body()
    }

    private fun obj(json: String) = Json.parseToJsonElement(json).jsonObject
    private fun JsonObject.str(k: String) = get(k)?.jsonPrimitive?.contentOrNull
    private fun JsonObject.num(k: String) = get(k)?.jsonPrimitive?.doubleOrNull
    /**
     * Creation responses either wrap the record in item or return it bare. Either way, the id
     * string is parsed to Int.
     */
    private fun idOf(json: String) = obj(json).let { it["item"]?.jsonObject ?: it }.str("id")!!.toInt()
    /**
     * Lists project 1's advances as the given account sees them. The !! fails the test when there
     * is no advances array.
     */
    private fun advances(email: String) = obj(api(email, "GET", "advances?projectId=1"))["advances"]!!.jsonArray.map { it.jsonObject }
    private fun advance(email: String, id: Int) = advances(email).first { it.str("id") == "$id" }

    /** Anna asks for [amount] in project 1; returns the request id. */
    private fun annaRequests(amount: Int): Int =
        idOf(api("anna@stub.test", "POST", "advance-requests", """{"amount":$amount,"projectId":1,"categoryId":1,"comment":"Ткани"}"""))

    /**
     * Always read as the same account, so checks don't depend on who created the request.
     */
    private fun request(id: Int) = obj(api("egor@stub.test", "GET", "advance-requests/$id"))["item"]!!.jsonObject

    // ── UI helpers ──────────────────────────────────────────────────────────
    private fun AndroidComposeTestRule<*, *>.openAdvances(email: String) {
        // Opens the finance tab and then the advances tab, waiting for each tag before tapping. It
        // returns once the list node exists, though its rows may still be loading.
        signInByEmail(email, email.substringBefore('@') + "123")
        waitFor(hasTestTag("tab-finance"))
        onNodeWithTag("tab-finance").performClick()
        waitFor(hasTestTag("tab-advances"))
        onNodeWithTag("tab-advances").performClick()
        waitFor(hasTestTag("advances-list"))
    }

    /** Scrolls the advances list until [tag] shows (the list loads from the server). */
    private fun AndroidComposeTestRule<*, *>.scrollTo(tag: String) {
        // Retries for up to 20 s, since performScrollToNode throws while the row isn't in the list
        // yet. On timeout it prints the unmerged semantics tree to show what was on screen, then
        // rethrows.
        try {
            waitUntil(20_000) {
                runCatching { onNodeWithTag("advances-list").performScrollToNode(hasTestTag(tag)) }.isSuccess
            }
        } catch (e: Throwable) {
            println(onRoot(useUnmergedTree = true).printToString())
            throw e
        }
    }

    private fun AndroidComposeTestRule<*, *>.tap(tag: String) {
        waitFor(hasTestTag(tag))
        onNodeWithTag(tag).performClick()
    }

    /** Taps [tag] in a scrolling screen (detail, form), scrolling it into view first. */
    private fun AndroidComposeTestRule<*, *>.press(tag: String) {
        // Unlike tap, this scrolls the node into view before clicking, for nodes below the fold of
        // a scrolling screen.
        waitFor(hasTestTag(tag))
        onNodeWithTag(tag).performScrollTo().performClick()
    }

    /**
     * Waits up to 20 s until no node in the unmerged tree carries the tag. Used after an action
     * that removes a row.
     */
    private fun AndroidComposeTestRule<*, *>.gone(tag: String) =
        waitUntil(20_000) { onAllNodes(hasTestTag(tag), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }

    // ── 28 ──────────────────────────────────────────────────────────────────
    @Test
    fun listsWalletRequestsAdvancesAndBadgesTheFinanceTab() {
        // Seeds one request to approve, one approved request to pay out and one issued advance, so
        // each kind of row appears.
        val toApprove = annaRequests(3000)
        val toFulfill = annaRequests(4000).also { api("gleb@stub.test", "PATCH", "advance-requests/$it/approve", "{}") }
        val issued = idOf(api("darya@stub.test", "POST", "advances", """{"recipientId":2,"amount":1200,"projectId":1}"""))
        // The badge must show the number of pending advances this account sees, counted on the
        // server before sign-in.
        val pending = advances("egor@stub.test").count { it.str("status") == "PENDING" }

        compose.signInByEmail("egor@stub.test", "egor123")
        compose.waitFor(hasTestTag("badge-finance"))
        // Matches the digits only inside the badge, so the same number elsewhere on screen can't
        // satisfy the wait.
        compose.waitFor(hasText("$pending").and(hasAnyAncestor(hasTestTag("badge-finance"))))
        compose.onNodeWithTag("tab-finance").performClick()
        compose.tap("tab-advances")
        compose.waitForText("Касса", substring = true)
        compose.scrollTo("adv-req-$toApprove")
        compose.waitFor(hasTestTag("req-approve-$toApprove"))
        compose.scrollTo("req-fulfill-$toFulfill")
        compose.scrollTo("adv-pending-$issued")
        compose.scrollTo("adv-row-1")
    }

    // ── 29 ──────────────────────────────────────────────────────────────────
    @Test
    fun recipientConfirmsReceiptOfAnAdvance() {
        compose.openAdvances("vera@stub.test")
        // Advance 2 is expected to be seeded as pending for this account. After confirmation it
        // shows in history and as CONFIRMED on the server.
        compose.scrollTo("adv-confirm-2")
        compose.onNodeWithTag("adv-confirm-2").performClick()
        compose.scrollTo("adv-row-2")
        compose.waitFor(hasText("Подтверждён"))
        assertEquals("CONFIRMED", advance("vera@stub.test", 2).str("status"))
    }

    // ── 30 ──────────────────────────────────────────────────────────────────
    @Test
    fun rejectsAnAdvanceWithAReason() {
        // A fresh advance for recipient 1, so rejecting it leaves seeded advance 1 as another test
        // expects it.
        val id = idOf(api("darya@stub.test", "POST", "advances", """{"recipientId":1,"amount":700,"projectId":1,"paymentMethod":"CASH"}"""))
        compose.openAdvances("anna@stub.test")
        compose.scrollTo("adv-reject-$id")
        compose.onNodeWithTag("adv-reject-$id").performClick()
        compose.tap("adv-reject-reason")
        compose.onNodeWithTag("adv-reject-reason").performTextInput("Не получала")
        compose.onNodeWithTag("adv-reject-confirm").performClick()
        compose.scrollTo("adv-row-$id")
        compose.waitFor(hasText("Отклонён"))
        val stored = advance("anna@stub.test", id)
        assertEquals("REJECTED", stored.str("status"))
        assertEquals("Не получала", stored.str("rejectionReason"))
    }

    // ── 31 ──────────────────────────────────────────────────────────────────
    @Test
    fun producerApprovesOneRequestAndRejectsAnother() {
        val approve = annaRequests(1500)
        val reject = annaRequests(2500)
        compose.openAdvances("gleb@stub.test")
        compose.scrollTo("req-approve-$approve")
        compose.onNodeWithTag("req-approve-$approve").performClick()
        // Waits for the approved row to leave the list before acting on the second request.
        compose.gone("adv-req-$approve")
        compose.scrollTo("req-reject-$reject")
        compose.onNodeWithTag("req-reject-$reject").performClick()
        compose.tap("adv-reject-reason")
        compose.onNodeWithTag("adv-reject-reason").performTextInput("Нет бюджета")
        compose.onNodeWithTag("adv-reject-confirm").performClick()
        compose.gone("adv-req-$reject")
        assertEquals("APPROVED", request(approve).str("status"))
        assertEquals("REJECTED", request(reject).str("status"))
        assertEquals("Нет бюджета", request(reject).str("rejectionReason"))
    }

    // ── 32 ──────────────────────────────────────────────────────────────────
    @Test
    fun financeManagerPaysOutAnApprovedRequestByCard() {
        // Approved through the API, so the request is already awaiting pay-out when the app opens.
        val id = annaRequests(6000).also { api("gleb@stub.test", "PATCH", "advance-requests/$it/approve", "{}") }
        compose.openAdvances("darya@stub.test")
        compose.scrollTo("req-fulfill-$id")
        compose.onNodeWithTag("req-fulfill-$id").performClick()
        compose.tap("fulfill-method-CARD_TRANSFER")
        compose.onNodeWithTag("fulfill-confirm").performClick()
        compose.gone("adv-req-$id")
        val stored = request(id)
        assertEquals("FULFILLED", stored.str("status"))
        // Paying out creates a new advance whose id is taken from the request record. That advance
        // must carry the card method and appear among pending ones.
        val advanceId = stored.str("fulfilledAdvanceId")!!.toInt()
        assertEquals("CARD_TRANSFER", advance("darya@stub.test", advanceId).str("paymentMethod"))
        compose.scrollTo("adv-pending-$advanceId")
        compose.waitFor(hasText("Перевод на карту", substring = true))
    }

    // ── 33 ──────────────────────────────────────────────────────────────────
    @Test
    fun managerIssuesAnAdvanceToATeamMember() {
        compose.openAdvances("darya@stub.test")
        compose.tap("adv-issue")
        compose.tap("create-advance-recipient")
        compose.tap("create-advance-recipient-1")
        // Amount 0 is saved first to get the validation message, then 2 345 typed with a space
        // must be stored as 2345.
        compose.onNodeWithTag("create-advance-amount").performTextInput("0")
        compose.onNodeWithTag("create-advance-save").performClick()
        compose.waitForText("Заполните все поля")
        compose.onNodeWithTag("create-advance-amount").performTextReplacement("2 345")
        compose.onNodeWithTag("create-advance-comment").performTextInput("На реквизит")
        compose.press("create-advance-save")
        compose.waitFor(hasTestTag("advances-list"))
        // The new advance's id isn't shown on screen, so it is found on the server by recipient 1
        // and amount 2345.
        val id = advances("anna@stub.test").first { it.str("recipientId") == "1" && it.num("amount") == 2345.0 }.str("id")
        compose.scrollTo("adv-pending-$id")
        compose.waitForText("На реквизит")
    }

    // ── 34 ──────────────────────────────────────────────────────────────────
    @Test
    fun employeeRequestsAnAdvanceForHerself() {
        compose.openAdvances("anna@stub.test")
        compose.tap("adv-request")
        compose.tap("request-advance-category")
        compose.tap("request-advance-category-4")
        // A 20 000 000 amount must leave save disabled before the valid 8 200 is entered.
        compose.onNodeWithTag("request-advance-amount").performTextInput("20000000")
        compose.onNodeWithTag("request-advance-save").assertIsNotEnabled()
        compose.onNodeWithTag("request-advance-amount").performTextReplacement("8 200")
        compose.onNodeWithTag("request-advance-comment").performTextInput("Зонты")
        compose.onNodeWithTag("request-advance-save").performClick()
        compose.waitForText("Запрос отправлен продюсеру")
        compose.waitFor(hasTestTag("advances-list"))
        val mine = obj(api("anna@stub.test", "GET", "advance-requests?mine=true"))["items"]!!.jsonArray.map { it.jsonObject }
        // Matched by amount, category and comment together, since other tests add requests for the
        // same account.
        val id = mine.first { it.num("amount") == 8200.0 && it.str("categoryId") == "4" && it.str("comment") == "Зонты" }.str("id")
        compose.scrollTo("adv-mine-$id")
        compose.waitForText("Ждёт продюсера")
    }

    // ── 35 ──────────────────────────────────────────────────────────────────
    @Test
    fun opensAnAdvanceFromTheHistory() {
        compose.openAdvances("anna@stub.test")
        // Seeded advance 1 is expected in history, and its detail screen shows issuer, comment and
        // cash method.
        compose.scrollTo("adv-row-1")
        compose.onNodeWithTag("adv-row-1").performClick()
        compose.waitFor(hasTestTag("advance-status"))
        compose.waitForText("Аванс #1 · Подтверждён")
        compose.waitForText("Дарья Лебедева")
        compose.waitForText("На ткани")
        compose.waitForText("Наличные")
    }

    // ── 36 ──────────────────────────────────────────────────────────────────
    @Test
    fun opensAFulfilledRequestAndTheAdvanceItProduced() {
        // Approval and cash pay-out go through the API. The app then opens an already fulfilled
        // request and follows its link to the advance it produced.
        val id = annaRequests(5100)
        api("gleb@stub.test", "PATCH", "advance-requests/$id/approve", "{}")
        api("darya@stub.test", "POST", "advance-requests/$id/fulfill", """{"paymentMethod":"CASH"}""")
        compose.openAdvances("anna@stub.test")
        compose.scrollTo("adv-mine-$id")
        compose.onNodeWithTag("adv-mine-$id").performClick()
        compose.waitForText("Запрос #$id · Аванс выдан")
        compose.waitForText("Дарья Лебедева")
        compose.waitForText("Подтверждение получения денег")
        compose.press("request-open-advance")
        compose.waitFor(hasTestTag("advance-status"))
        compose.waitForText("По запросу")
        compose.waitForText("#$id · Анна Петрова")
    }

    // ── rules, branches and error paths ─────────────────────────────────────
    @Test
    fun anEmployeeGetsNeitherTheCashboxNorTheIssueOrApprovalActions() {
        val other = annaRequests(1100)
        compose.openAdvances("vera@stub.test")
        compose.scrollTo("adv-request")
        // Waits for any of three loaded states of this account's list, so the absence checks below
        // run on a populated screen.
        compose.waitFor(hasTestTag("adv-empty").or(hasTestTag("adv-row-2")).or(hasTestTag("adv-pending-2")))
        listOf("adv-issue", "adv-req-$other", "req-approve-$other").forEach {
            // The tag doubles as the assertion message, naming whichever forbidden node was found.
            assertEquals(it, 0, compose.onAllNodes(hasTestTag(it), useUnmergedTree = true).fetchSemanticsNodes().size)
        }
        assertEquals(0, compose.onAllNodes(hasText("Касса"), useUnmergedTree = true).fetchSemanticsNodes().size)
    }

    @Test
    fun confirmingForSomeoneElseAsksFirstAndRecordsWhoConfirmed() {
        // An advance for recipient 3, opened by a different account, makes confirmation ask first.
        // The status stays PENDING until the second tap.
        val id = idOf(api("darya@stub.test", "POST", "advances", """{"recipientId":3,"amount":900,"projectId":1}"""))
        compose.openAdvances("egor@stub.test")
        compose.scrollTo("adv-pending-$id")
        compose.onNodeWithTag("adv-pending-$id").performClick()
        compose.press("advance-confirm")
        compose.waitForText("Подтвердить за получателя?")
        assertEquals("PENDING", advance("egor@stub.test", id).str("status"))
        compose.tap("advance-confirm-other")
        compose.waitForText("Аванс #$id · Подтверждён")
        compose.waitForText("Егор Власов (за Вера Ким)")
        // confirmedById holds the acting account's id, 6, not the recipient's.
        assertEquals("6", advance("egor@stub.test", id).str("confirmedById"))
    }

    @Test
    fun actingOnAnAdvanceDecidedMeanwhileShowsTheServersAnswer() {
        val id = idOf(api("darya@stub.test", "POST", "advances", """{"recipientId":1,"amount":800,"projectId":1}"""))
        compose.openAdvances("anna@stub.test")
        compose.scrollTo("adv-pending-$id")
        compose.onNodeWithTag("adv-pending-$id").performClick()
        compose.waitFor(hasTestTag("advance-confirm"))
        // Rejected on the server while the detail screen is already open. The app's confirm then
        // acts on stale data and must show the server's error text.
        api("darya@stub.test", "PATCH", "advances/$id/reject", """{"reason":"Ошибка"}""")
        compose.press("advance-confirm")
        compose.waitForText("Аванс уже отклонён")
    }
}

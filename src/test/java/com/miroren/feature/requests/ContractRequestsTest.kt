/*
 * Drives the contract requests screen of the real activity under Robolectric, against one stub
 * server that lives for the whole class, so requests filed in one test remain on the server for
 * the next. egorFiles seeds requests over plain HTTP, the way another user would file them from
 * their own app. openRequests then signs in with a different account, opens the list, and the
 * tests work it through test tags: filtering by status, forced approval, rejection with a reason,
 * deletion, opening the documents link and creating a request through the form. Every check polls
 * the semantics tree, because server answers arrive asynchronously.
 */
package com.miroren.feature.requests

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import com.miroren.app.MainActivity
import com.miroren.testing.StubServer
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import com.miroren.testing.waitForText
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContractRequestsTest {
    /**
     * A class rule, so the server starts once per class and every change a test makes carries over
     * to later methods; JUnit reads the rule through the JvmStatic getter of the companion.
     */
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    /**
     * Launches MainActivity anew for each test, so each test has to sign in again, which
     * openRequests does.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** A request filed by Егор in his own app, through the stand-in's REST API. */
    private fun egorFiles(telegram: String, link: String?) {
        // Logs in first to get a bearer token, which the regex pulls out of the raw answer; the !!
        // makes the helper throw if the answer holds no token field.
        val login = URL(server.http + "/api/auth/login-email").openConnection() as HttpURLConnection
        login.requestMethod = "POST"; login.doOutput = true
        login.setRequestProperty("Content-Type", "application/json")
        login.outputStream.use { it.write("""{"email":"egor@stub.test","password":"egor123"}""".toByteArray()) }
        val token = Regex("\"token\"\\s*:\\s*\"([^\"]+)\"").find(login.inputStream.bufferedReader().readText())!!.groupValues[1]
        val c = URL(server.http + "/api/contract-requests").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("Authorization", "Bearer $token")
        c.outputStream.use {
            // The JSON is built by concatenation: with a null link the object closes right after
            // startDate, otherwise a documentsLink field is appended before the closing brace, so
            // the request is filed with or without documents.
            it.write(("""{"projectId":1,"departmentId":1,"positionId":1,"createdByTelegramId":"6","telegramUsername":"$telegram",""" +
                """"paymentType":"SHIFT","shiftRate":4000,"overtimeRate":500,"employmentType":"SZ","taxRate":6,"startDate":"2026-12-28"""" +
                (link?.let { ""","documentsLink":"$it"}""" } ?: "}")).toByteArray())
        }
        // Any status other than 200 fails the test at seeding time, with the server's error body
        // as the message, instead of showing up later as a missing row.
        check(c.responseCode == 200) { c.errorStream.bufferedReader().readText() }
    }

    /**
     * Polls for up to 20 seconds, unmerged children included, until no node carries the text; a
     * single absence assertion would check only once.
     */
    private fun gone(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
    }

    /**
     * Signs in with a different account than the one egorFiles uses, scrolls the home link into
     * view, and returns only once the list container is composed.
     */
    private fun openRequests() {
        compose.signInByEmail("gleb@stub.test", "gleb123")
        compose.waitFor(hasTestTag("link-requests"))
        compose.onNodeWithTag("link-requests").performScrollTo().performClick()
        compose.waitFor(hasTestTag("cr-list"))
    }

    @Test
    fun listsRequestsAndFiltersThemByStatus() {
        // One request with a link and one without; the filter checks below expect the server to
        // place them under PENDING and PENDING_DOCUMENTS respectively.
        egorFiles("cr_list_a", "https://disk.yandex.ru/d/a")
        egorFiles("cr_list_b", null)
        openRequests()
        compose.waitForText("@cr_list_a")
        compose.waitForText("@cr_list_b")
        // Under PENDING the request without documents must disappear while the one with a link
        // stays; the second filter reverses this.
        compose.onNodeWithTag("cr-filter-PENDING").performClick()
        gone("@cr_list_b")
        compose.onNodeWithText("@cr_list_a").assertExists()
        compose.onNodeWithTag("cr-filter-PENDING_DOCUMENTS").performClick()
        gone("@cr_list_a")
        compose.onNodeWithText("@cr_list_b").assertExists()
    }

    @Test
    fun approvesARequestWithMissingDocumentsOnlyWhenForced() {
        // Uses a request the server already holds rather than a seeded one; its documents check
        // reports an incomplete package with a missing item.
        openRequests()
        compose.waitForText("@new_costumer")
        compose.onNodeWithText("@new_costumer").performClick()
        compose.waitFor(hasTestTag("cr-docs-state") and hasText("Пакет документов неполный"))
        compose.waitForText("Нет: ИНН")
        // The first approve tap does not approve; it only brings up a force button, and the status
        // changes after that second tap.
        compose.onNodeWithTag("cr-approve").performScrollTo().performClick()
        compose.waitFor(hasTestTag("cr-approve-force"))
        compose.onNodeWithTag("cr-approve-force").performClick()
        compose.waitFor(hasTestTag("cr-status") and hasText("Одобрена"))
    }

    @Test
    fun rejectNeedsAReasonDeleteRemovesAndTheDocumentsLinkOpens() {
        egorFiles("cr_reject", "https://disk.yandex.ru/d/reject")
        egorFiles("cr_delete", null)
        openRequests()
        compose.waitForText("@cr_reject")
        compose.onNodeWithText("@cr_reject").performClick()
        compose.waitFor(hasTestTag("cr-open-docs"))
        compose.onNodeWithTag("cr-open-docs").performScrollTo().performClick()
        // Robolectric records the view intent instead of starting a browser, and its data must
        // equal the link sent while seeding.
        assertEquals("https://disk.yandex.ru/d/reject", shadowOf(compose.activity).nextStartedActivity.dataString)
        compose.onNodeWithTag("cr-reject").performScrollTo().performClick()
        // Confirming with an empty reason does not reject and shows an error, so the reject button
        // is tapped again before the reason is typed.
        compose.onNodeWithTag("cr-reject-confirm").performClick()
        compose.waitFor(hasTestTag("cr-error") and hasText("Укажите причину"))
        compose.onNodeWithTag("cr-reject").performScrollTo().performClick()
        compose.onNodeWithTag("cr-reject-reason").performTextInput("Нет ИНН")
        compose.onNodeWithTag("cr-reject-confirm").performClick()
        compose.waitFor(hasTestTag("cr-status") and hasText("Отклонена"))
        // The typed reason is shown back on the detail next to the rejected status.
        compose.waitForText("Нет ИНН")
        compose.onNodeWithTag("screen-back").performClick()
        compose.waitForText("@cr_delete")
        compose.onNodeWithText("@cr_delete").performClick()
        compose.waitFor(hasTestTag("cr-delete"))
        compose.onNodeWithTag("cr-delete").performClick()
        // Deletion needs a second confirmation; afterwards the screen returns to the list, and the
        // row must disappear from it.
        compose.onNodeWithTag("cr-delete-confirm").performClick()
        compose.waitFor(hasTestTag("cr-list"))
        gone("@cr_delete")
    }

    /**
     * Opens the dropdown tagged tag and selects the option tagged tag-id; the option gets the
     * OnClick semantics action directly, with no touch gesture.
     */
    private fun pick(tag: String, id: Int) {
        compose.onNodeWithTag(tag).performScrollTo().performClick()
        compose.waitFor(hasTestTag("$tag-$id"))
        compose.onNodeWithTag("$tag-$id").performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Replaces the field's whole content, so a second call on the same field (the tax field below)
     * overwrites it rather than appending.
     */
    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performScrollTo().performTextReplacement(text)

    private fun saveShows(error: String) {
        compose.onNodeWithTag("cr-save").performScrollTo().performClick()
        // Matches the error as a substring, so the form may show more text around it.
        compose.waitFor(hasTestTag("cr-form-error") and hasText(error, substring = true))
    }

    @Test
    fun createsARequestAndTheFormClosesWhenSaved() {
        openRequests()
        compose.onNodeWithTag("cr-create").performClick()
        compose.waitFor(hasTestTag("cr-department"))
        pick("cr-department", 2)
        pick("cr-position", 3)
        type("cr-shift-rate", "3500")
        // Validation is exercised in stages: with only department, position and shift rate set,
        // the required-fields error shows; a non-numeric tax then gives the tax error; a valid tax
        // leaves only the missing contact.
        saveShows("Заполните все обязательные поля")
        type("cr-overtime-rate", "400")
        type("cr-tax", "шесть")
        saveShows("Некорректная ставка налога")
        type("cr-tax", "6")
        saveShows("Укажите контакт")
        type("cr-telegram", "@cr_new_driver")
        type("cr-docs-link", "https://disk.yandex.ru/d/new")
        compose.onNodeWithTag("cr-save").performScrollTo().performClick()
        // The form closing after save is the success signal, polled because the save goes to the
        // server.
        compose.waitUntil(20_000) { compose.onAllNodes(hasTestTag("cr-form")).fetchSemanticsNodes().isEmpty() }
        compose.waitForText("@cr_new_driver")
        // The new row must show the names for the picked position 3 and department 2, the pending
        // status, and the typed rates as shift / overtime, 3500 / 400.
        compose.onNode(hasText("@cr_new_driver")).assert(hasText("Водитель · Транспорт", substring = true))
            .assert(hasText("На рассмотрении · 3500 / 400 ₽"))
    }
}

/*
 * Tests the profile screen under Robolectric against a StubServer shared by the class:
 * notification switches, the company switch, project rules and the hidden debug section. Each test
 * signs in through the UI and opens the profile from the toolbar. `tap` scrolls the profile before
 * clicking, because its content scrolls. `settled` waits for a switch that is both enabled and in
 * the expected state. The tests rely on a switch being disabled while loading or saving, so a
 * settled value is the loaded or saved one and not a momentary UI state.
 */
package com.miroren.feature.profile

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.miroren.app.MainActivity
import com.miroren.testing.StubServer
import com.miroren.testing.dumpOnFail
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import com.miroren.testing.waitForText
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The profile's notification settings, company switch, project rules, debug section. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun absent(m: SemanticsMatcher) = compose.onAllNodes(m, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()

    private fun openProfile() {
        compose.waitFor(hasTestTag("toolbar-profile"))
        compose.onNodeWithTag("toolbar-profile").performClick()
        compose.waitFor(hasTestTag("profile"))
    }

    private fun signInToProfile(email: String) {
        // The password is the address's local part plus "123".
        compose.signInByEmail(email, email.substringBefore('@') + "123")
        openProfile()
    }

    /**
     * Closing and reopening shows whether values survive beyond the open screen.
     */
    private fun reopenProfile() {
        compose.onNodeWithTag("profile-close").performClick()
        openProfile()
    }

    private fun tap(tag: String) = compose.onNodeWithTag(tag).performScrollTo().performClick()

    /** The switch [tag] has settled (loaded or saved) as [on]. */
    private fun settled(tag: String, on: Boolean) =
        compose.waitFor(hasTestTag(tag) and isEnabled() and (if (on) isOn() else isOff()))

    @Test
    fun notificationTogglesAreSavedAtOnce() = compose.dumpOnFail {
        signInToProfile("gleb@stub.test")
        // These are the initial values loaded for this account, checked before any tap.
        settled("notify-expenses", false)
        settled("notify-callsheet", true)
        tap("notify-expenses")
        settled("notify-expenses", true)
        tap("notify-callsheet")
        settled("notify-callsheet", false)
        reopenProfile()
        settled("notify-expenses", true)
        settled("notify-callsheet", false)
        // A switch that was never tapped keeps its initial on state.
        compose.onNodeWithTag("notify-budget").assertIsOn()
    }

    @Test
    fun refusedToggleIsRevertedWithTheServersReason() = compose.dumpOnFail {
        // Employees may not change the settings: the server answers 403.
        signInToProfile("anna@stub.test")
        settled("notify-receipts", false)
        tap("notify-receipts")
        // The server's refusal shows as a message starting with a fixed prefix; only that prefix
        // is matched.
        compose.waitFor(hasTestTag("profile-message") and hasText("Не сохранилось", substring = true))
        // After the refusal the switch is back off and enabled again.
        settled("notify-receipts", false)
    }

    @Test
    fun switchCompanyFromTheProfile() = compose.dumpOnFail {
        compose.signInByEmail("ivan@stub.test", "ivan123")
        // This account is offered a company choice right after sign-in.
        compose.waitFor(hasTestTag("company-1"))
        compose.onNodeWithTag("company-1").performClick()
        openProfile()
        compose.waitFor(hasTestTag("profile-company") and hasText("Компания: Кинокомпания «Северный свет»"))
        // Picking the company already in use only closes the picker.
        tap("profile-switch-company")
        compose.onNodeWithTag("company-1").performClick()
        compose.waitUntil(20_000) { absent(hasTestTag("company-picker")) }
        tap("profile-switch-company")
        compose.onNodeWithTag("company-2").performClick()
        // The session is reissued for the other company and the tabs are rebuilt.
        compose.waitFor(hasAnyAncestor(hasTestTag("project-selector")) and hasText("Реклама «Полдень»"))
        compose.waitFor(hasTestTag("role-badge") and hasText("Продюсер"))
        openProfile()
        compose.waitFor(hasTestTag("profile-company") and hasText("Компания: Студия «Полдень»"))
    }

    @Test
    fun projectRulesWithTheTechnicalPart() = compose.dumpOnFail {
        signInToProfile("zhanna@stub.test")
        tap("profile-rules")
        // This account's department gets the technical part appended after a blank line.
        compose.waitFor(hasTestTag("profile-rules-text") and hasText(
            "Чеки сдаются в течение 7 дней. Переработки заполняются в день смены.\n\n" +
                "Для технического департамента:\nТехнику сдавать на склад после каждой смены."))
        tap("profile-rules")
        compose.waitUntil(20_000) { absent(hasTestTag("profile-rules-text")) }
    }

    @Test
    fun rulesLeaveOutTheTechnicalPartForOtherDepartments() = compose.dumpOnFail {
        signInToProfile("anna@stub.test")
        tap("profile-rules")
        compose.waitFor(hasTestTag("profile-rules-text") and
            hasText("Чеки сдаются в течение 7 дней. Переработки заполняются в день смены."))
    }

    @Test
    fun tenTapsOnTheVersionRevealTheDebugSection() = compose.dumpOnFail {
        signInToProfile("egor@stub.test")
        // Nine taps are not enough to reveal the debug section; the tenth one is.
        repeat(9) { tap("profile-version") }
        assertTrue(absent(hasTestTag("profile-debug")))
        tap("profile-version")
        // The debug section names the server URL the app uses, the stub's base plus "/api".
        compose.waitFor(hasAnyAncestor(hasTestTag("profile-debug")) and hasText("Сервер: ${server.http}/api"))
        compose.waitFor(hasAnyAncestor(hasTestTag("profile-debug")) and hasText("Последняя ошибка входа: —"))
    }
}

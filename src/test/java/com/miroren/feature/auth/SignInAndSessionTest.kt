/*
 * Runs end-to-end scenarios for sign-in and session life on MainActivity against one StubServer
 * shared by every test in the class. Each test signs in through the UI, then changes either the
 * server or the device. Server changes go through the stub's control endpoints via server.call,
 * such as membership status or session expiry. Device changes go through Robolectric shadows:
 * lifecycle state, the clock, the biometric prompt and network callbacks. The Before hook gives
 * the device biometrics and a secure lock screen, so the profile switch and the lock screen can
 * appear at all. The private helpers wrap repeated steps: code sign-in, waits on the merged
 * semantics tree, counting local cache rows, and passing the fingerprint prompt.
 */
package com.miroren.feature.auth

import android.app.KeyguardManager
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.hardware.biometrics.BiometricManager
import android.net.ConnectivityManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.miroren.app.MainActivity
import com.miroren.core.auth.SessionStore
import com.miroren.testing.StubServer
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import com.miroren.testing.waitForText
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowSystemClock

/** Sign-in by bot code, company choice, lock screens, moderation, expiry, sign-out, projects. */
@RunWith(RobolectricTestRunner::class)
// SessionManager's System.currentTimeMillis() then reads Robolectric's clock, so the relock test needn't wait a real minute.
@Config(instrumentedPackages = ["com.miroren.core.auth.SessionManager"])
class SignInAndSessionTest {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    /**
     * Launches MainActivity anew for each test, so every test starts on the login screen.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun deviceWithBiometrics() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Makes the biometric availability check report success, without which the profile
        // biometric switch and the lock screen have nothing to use.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        // A device without a secure lock credential is reported as insecure, so this is set
        // alongside the biometric flag.
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
    }

    /**
     * The code is never typed by a person: it is read back from the stub with latestCode for the
     * same username and channel, after the request button has made the stub issue one.
     */
    private fun signInByCode(tab: String, username: String, channel: String) {
        // Waits for the tab first, because the login screen may still be composing when the test
        // starts.
        compose.waitFor(hasTestTag(tab))
        compose.onNodeWithTag(tab).performClick()
        compose.onNodeWithTag(LoginTags.USERNAME).performTextInput(username)
        compose.onNodeWithTag(LoginTags.REQUEST_CODE).performClick()
        // The code field only exists once a code has been requested, so the test waits for it
        // before typing.
        compose.waitFor(hasTestTag(LoginTags.CODE))
        compose.onNodeWithTag(LoginTags.CODE).performTextInput(server.latestCode(username, channel))
        compose.onNodeWithTag(LoginTags.VERIFY).performClick()
    }

    /** Waits on the merged tree (a clickable row carries its children's text). */
    private fun waitMerged(matcher: SemanticsMatcher, present: Boolean = true) =
        compose.waitUntil(20_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() == present }

    /**
     * Matches the project selector capsule only while it shows the given project name, which is
     * how the tests tell the current project scope.
     */
    private fun capsuleShows(name: String) = hasTestTag("project-selector") and hasText(name)

    /**
     * Opens the profile and turns biometric login on, then waits until the switch reports isOn so
     * later steps see the setting applied.
     */
    private fun enableBiometricsInProfile() {
        compose.onNodeWithTag("toolbar-profile").performClick()
        compose.waitFor(hasTestTag("profile-biometric"))
        // performScrollTo brings the switch into view first, since the profile list may place it
        // off screen.
        compose.onNodeWithTag("profile-biometric").performScrollTo().performClick()
        compose.waitFor(hasTestTag("profile-biometric") and isOn())
    }

    /** Rows of the app's local cache (Room's cfc.db), which the expenses list fills. */
    private fun cachedRows(): Long = SQLiteDatabase.openDatabase(
        compose.activity.getDatabasePath("cfc.db").path, null, SQLiteDatabase.OPEN_READONLY,
    ).use { DatabaseUtils.queryNumEntries(it, "cache_entries") }

    /**
     * Opening the finance tab loads the expenses list, which fills the local cache. Waiting for at
     * least one row gives the later checks a non-empty cache to compare against.
     */
    private fun openExpensesUntilCached() {
        compose.onNodeWithTag("tab-finance").performClick()
        compose.waitUntil(20_000) { cachedRows() > 0 }
    }

    /** The sensor accepts the finger once the lock screen's prompt is up. */
    private fun touchSensor() {
        // The prompt is shown only after the lock overlay appears, so the test waits for the
        // overlay, then for the shadow to hold a current prompt.
        compose.waitFor(hasTestTag("biometric-lock"))
        compose.waitUntil(10_000) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // The success callback is delivered on the UI thread, as the prompt's own callbacks would
        // be.
        compose.runOnUiThread { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
    }

    @Test
    fun telegramCode_wrongCodeIsRefusedThenTheRightOneSignsIn() {
        // The bot hint text shows that the code tab open by default is the one used here.
        compose.waitForText("Код придёт от @cinema_budget_stub_bot")
        compose.onNodeWithTag(LoginTags.USERNAME).performTextInput("@anna_costume")
        compose.onNodeWithTag(LoginTags.REQUEST_CODE).performClick()
        compose.waitFor(hasTestTag(LoginTags.CODE))
        // A wrong code must leave the user on the form with the error text, not sign in.
        compose.onNodeWithTag(LoginTags.CODE).performTextInput("000000")
        compose.onNodeWithTag(LoginTags.VERIFY).performClick()
        compose.waitFor(hasTestTag(LoginTags.ERROR) and hasText("Неверный или просроченный код"))
        // performTextInput appends to what the field holds, so the wrong code is cleared before
        // the right one is typed.
        compose.onNodeWithTag(LoginTags.CODE).performTextClearance()
        // Called without a channel, unlike signInByCode, so the stub's default channel is used.
        compose.onNodeWithTag(LoginTags.CODE).performTextInput(server.latestCode("anna_costume"))
        compose.onNodeWithTag(LoginTags.VERIFY).performClick()
        compose.waitForText("Финансы")
    }

    @Test
    fun maxCode_signsInWhenTheBotListNamesMax() {
        // Picks the Max tab by its tag; the stub issues this account's code on the "max" channel.
        signInByCode(LoginTags.TAB_MAX, "gleb_max", "max")
        compose.waitForText("Финансы")
        // The role label confirms the session carries this account's role, not just that the tabs
        // loaded.
        waitMerged(hasText("Продюсер"))
    }

    @Test
    fun companyPicker_choosingTheSecondCompanyScopesTheSession() {
        compose.signInByEmail("ivan@stub.test", "ivan123")
        // The picker lists this account's companies; choosing the one tagged company-2 must scope
        // the session to that company, seen in the project capsule.
        compose.waitFor(hasTestTag("company-2"))
        compose.onNodeWithTag("company-2").performClick()
        waitMerged(capsuleShows("Реклама «Полдень»"))
        waitMerged(hasText("Продюсер"))
    }

    @Test
    fun biometricLoginOn_startLocksAndTheSensorUnlocks() {
        compose.signInByEmail("anna@stub.test", "anna123")
        compose.waitForText("Финансы")
        enableBiometricsInProfile()
        // The switch reaches the session store on an IO thread, and the next start reads it from there.
        val store = SessionStore(compose.activity.applicationContext)
        // Starting before the store reports the flag would read the old value, and the lock would
        // never show.
        compose.waitUntil(10_000) { store.biometricEnabled }
        // The next app start (what MainActivity runs on launch) reads the stored session.
        compose.runOnUiThread { compose.activity.sessionManager.start(false) }
        touchSensor()
        compose.waitForText("Финансы")
        // Unlocking must remove the lock overlay, not only show the tabs behind it.
        waitMerged(hasTestTag("biometric-lock"), present = false)
    }

    private fun awayFor(seconds: Long) {
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
    }

    @Test
    fun relockAfterAMinuteInBackground_unlockKeepsTheOpenScreen() {
        compose.signInByEmail("anna@stub.test", "anna123")
        compose.waitForText("Финансы")
        enableBiometricsInProfile()
        // Half a minute away doesn't lock; a full minute does.
        awayFor(30)
        compose.waitForIdle()
        // After 30 s away the lock must not exist at all, not merely be hidden.
        compose.onNodeWithTag("biometric-lock").assertDoesNotExist()
        awayFor(61)
        touchSensor()
        waitMerged(hasTestTag("biometric-lock"), present = false)
        // The profile screen opened before backgrounding is still there after unlocking, so the
        // relock did not reset navigation.
        compose.onNodeWithTag("profile").assertExists()
    }

    @Test
    fun biometricLoginOffAgain_aMinuteAwayNoLongerLocks() {
        compose.signInByEmail("anna@stub.test", "anna123")
        compose.waitForText("Финансы")
        enableBiometricsInProfile()
        // A second click on the same switch turns biometric login off, and the test waits for
        // isOff before leaving.
        compose.onNodeWithTag("profile-biometric").performScrollTo().performClick()
        compose.waitFor(hasTestTag("profile-biometric") and isOff())
        // With the switch off, even 61 s away must not bring the lock back.
        awayFor(61)
        compose.waitForIdle()
        compose.onNodeWithTag("biometric-lock").assertDoesNotExist()
    }

    @Test
    fun moderation_refreshShowsTheAppOnceApproved() {
        compose.signInByEmail("kira@stub.test", "kira123")
        compose.waitForText("Аккаунт на модерации")
        // Flips this account's membership in company 1 to ACTIVE on the stub. The app only sees
        // the change once the refresh button asks again.
        server.call("POST", "/_stub/memberships", """{"email":"kira@stub.test","companyId":1,"status":"ACTIVE"}""")
        compose.onNodeWithText("Обновить статус").performClick()
        compose.waitForText("Финансы")
    }

    @Test
    fun tokenEndedOnTheServer_signsOutWithTheExpiredNotice() {
        compose.signInByEmail("boris@stub.test", "boris123")
        compose.waitForText("Финансы")
        openExpensesUntilCached()
        // Ends the account's session on the server only; the app still holds its token until its
        // next request.
        server.call("POST", "/_stub/sessions/expire", """{"email":"boris@stub.test"}""")
        // Switching tabs makes a request with the ended token, which leads the app to the login
        // screen with the expired notice.
        compose.onNodeWithTag("tab-overtime").performClick()
        compose.waitFor(hasTestTag(LoginTags.EXPIRED))
        // An ended session keeps the local data.
        assertTrue(cachedRows() > 0)
    }

    @Test
    fun signOutFromProfile_returnsToLoginWithoutTheExpiredNotice() {
        compose.signInByEmail("darya@stub.test", "darya123")
        compose.waitForText("Финансы")
        openExpensesUntilCached()
        compose.onNodeWithTag("toolbar-profile").performClick()
        compose.waitFor(hasTestTag("profile-logout"))
        compose.onNodeWithTag("profile-logout").performScrollTo().performClick()
        compose.waitFor(hasTestTag("profile-logout-confirm"))
        // The confirm control is activated through its semantics click action rather than
        // performClick.
        compose.onNodeWithTag("profile-logout-confirm").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitFor(hasTestTag(LoginTags.TAB_EMAIL))
        // A voluntary sign-out lands on the email tab, and the expired notice must be absent.
        compose.onNodeWithTag(LoginTags.EXPIRED).assertDoesNotExist()
        // The LogoutCleaner set wipes the local data.
        compose.waitUntil(10_000) { cachedRows() == 0L }
    }

    @Test
    fun pickProject_reloadsTheProjectsFeatures() {
        compose.signInByEmail("gleb@stub.test", "gleb123")
        // With the default project the casting tab is present; picking the second project removes
        // it, and going back to all projects restores it.
        waitMerged(capsuleShows("Северный ветер"))
        compose.waitFor(hasTestTag("tab-casting"))
        compose.onNodeWithTag("project-selector").performClick()
        compose.onNodeWithText("Короткий метр «Зима»").performClick()
        waitMerged(capsuleShows("Короткий метр «Зима»"))
        waitMerged(hasTestTag("tab-casting"), present = false)
        compose.onNodeWithTag("project-selector").performClick()
        compose.onNodeWithText("Все проекты").performClick()
        waitMerged(capsuleShows("Все проекты"))
        compose.waitFor(hasTestTag("tab-casting"))
    }

    @Test
    fun resumeAndBackOnline_reloadTheProjectList() {
        compose.signInByEmail("vera@stub.test", "vera123")
        waitMerged(capsuleShows("Северный ветер"))
        // Off the company's active list: the next refresh finds no projects.
        server.call("POST", "/_stub/memberships", """{"email":"vera@stub.test","companyId":1,"status":"PENDING"}""")
        // Going to the background and back makes the app refresh the project list. With the
        // membership now PENDING, no projects come back, and the capsule falls back to all
        // projects.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        waitMerged(capsuleShows("Все проекты"))
        // Back on it; the project returns when the network comes back.
        server.call("POST", "/_stub/memberships", """{"email":"vera@stub.test","companyId":1,"status":"ACTIVE"}""")
        val cm = compose.activity.getSystemService(ConnectivityManager::class.java)
        // Robolectric reports a default active network, so this is not null here.
        val network = cm.activeNetwork!!
        compose.runOnUiThread {
            // Replays a loss and return of the same network to every registered callback, which is
            // how the app's back-online reload is triggered.
            shadowOf(cm).networkCallbacks.forEach { it.onLost(network); it.onAvailable(network) }
        }
        compose.onNodeWithTag("project-selector").performClick()
        // The ancestor condition limits the match to the picker's list entry, not the capsule,
        // which may show the same name.
        compose.waitFor(hasText("Северный ветер") and hasAnyAncestor(hasTestTag("project-picker")))
    }
}

/*
 * Drives the whole app under Robolectric against a stub server to check the offline queue, the
 * network state and what sign-out does to local data. Two helpers switch the shadow
 * ConnectivityManager off and on. The tests sign in through the login form, create or edit
 * expenses offline, change data as another device through raw HTTP, then restore the network and
 * wait for the UI and WorkManager to catch up. WorkManager's static instances are cleared before
 * the class and after each test, so each test's app builds its own.
 */
package com.miroren.core.data.sync

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.miroren.app.CinemaBudgetApp
import com.miroren.app.MainActivity
import com.miroren.feature.auth.LoginTags
import com.miroren.testing.StubServer
import com.miroren.testing.dumpOnFail
import com.miroren.testing.waitFor
import java.io.File
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.time.LocalDate
import java.time.ZoneId
import okhttp3.Connection
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo

/** The device loses its network: the default network goes and every registered callback hears it. */
internal fun AndroidComposeTestRule<*, *>.goOffline() = runOnUiThread {
    val cm = activity.getSystemService(ConnectivityManager::class.java)
    // The network is captured before its info is cleared, so the same object can be passed to
    // onLost.
    val net = cm.activeNetwork!!
    shadowOf(cm).setActiveNetworkInfo(null)
    // toList copies the callbacks first, so a callback that unregisters itself during onLost does
    // not disturb the loop.
    shadowOf(cm).networkCallbacks.toList().forEach { it.onLost(net) }
}

/** The network comes back, validated (as WorkManager's CONNECTED constraint wants it); the callbacks hear it. */
internal fun AndroidComposeTestRule<*, *>.goOnline() = runOnUiThread {
    val cm = activity.getSystemService(ConnectivityManager::class.java)
    // The network info is set connected and available, and the capabilities below add INTERNET and
    // VALIDATED to the now active network.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true))
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, NetworkCapabilities.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).build())
}

/** The offline queue and its background sync, the network state, the local data on sign-out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1500dp") // a tall screen: the queue and the list it sits on show at once
class SyncJobsTest {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()

        /** Robolectric keeps WorkManager's process-wide instance from one test's app to the next; a process starts without. */
        @BeforeClass @JvmStatic
        fun forgetWorkManager() = listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            // Both static fields are set to null through reflection. If either field name did not
            // exist, getDeclaredField would throw and setup would fail.
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = forgetWorkManager()

    private val app get() = ApplicationProvider.getApplicationContext<CinemaBudgetApp>()
    /**
     * This is today's date in that zone, in LocalDate's yyyy-MM-dd form, as the expense JSON below
     * uses it.
     */
    private val today get() = LocalDate.now(ZoneId.of("Europe/Moscow")).toString()

    /**
     * fetchSemanticsNodes returns an empty list when nothing matches instead of failing, so this
     * works both as a positive check and, negated, as an absence check.
     */
    private fun shows(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()

    private fun waitShown(m: SemanticsMatcher, timeoutMs: Long = 30_000) = compose.waitUntil(timeoutMs) { shows(m) }

    /** Signs in through the e-mail tab; after a sign-out the form may still hold the last values. */
    private fun openExpenses(email: String, password: String) {
        // The e-mail tab is clicked each time, and both fields are cleared before typing, so
        // values left over from an earlier sign-in do not get appended to.
        compose.waitFor(hasTestTag(LoginTags.TAB_EMAIL), 30_000)
        compose.onNodeWithTag(LoginTags.TAB_EMAIL).performClick()
        compose.onNodeWithTag(LoginTags.EMAIL).apply { performTextClearance(); performTextInput(email) }
        compose.onNodeWithTag(LoginTags.PASSWORD).apply { performTextClearance(); performTextInput(password) }
        compose.onNodeWithTag(LoginTags.EMAIL_SUBMIT).performClick()
        compose.waitFor(hasTestTag("tab-finance"), 30_000)
        // After sign-in, the test goes from the finance tab to the expenses sub-tab and waits for
        // the list's container before returning.
        compose.onNodeWithTag("tab-finance").performClick()
        compose.waitFor(hasTestTag("tab-expenses"))
        compose.onNodeWithTag("tab-expenses").performClick()
        compose.waitFor(hasTestTag("expenses"))
    }

    private fun newExpense(amount: String, description: String, receipt: File? = null) {
        compose.onNodeWithTag("add-fab").performClick()
        // Waiting for form-offline means newExpense expects the form to open in its offline state;
        // both tests that call it go offline first.
        compose.waitFor(hasTestTag("form-offline"))
        compose.onNodeWithTag("expense-amount").performTextInput(amount)
        compose.onNodeWithTag("expense-desc").performTextInput(description)
        if (receipt != null) {
            compose.onNodeWithTag("receipt-gallery").performScrollTo().performClick()
            compose.waitForIdle()
            // No real picker runs, so the pending gallery intent is answered through the shadow
            // activity with RESULT_OK and the receipt file's Uri.
            compose.runOnUiThread {
                val shadow = shadowOf(compose.activity)
                shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(receipt)))
            }
            compose.waitFor(hasTestTag("receipt-thumb"))
        }
        compose.onNodeWithTag("expense-save").performClick()
        // The save counts as done once the form has left the tree.
        compose.waitUntil(20_000) { !shows(hasTestTag("expense-form")) }
    }

    /** What another device of [email] does meanwhile, through the API. */
    private fun elsewhere(email: String, password: String, path: String, json: String) {
        // The helper posts JSON with an optional bearer token and returns the body. It reads the
        // error stream for codes 400 and up, because HttpURLConnection's inputStream throws for
        // those.
        fun send(path: String, json: String, token: String?): String {
            val c = URL("${server.http}/api/$path").openConnection() as HttpURLConnection
            c.requestMethod = "POST"; c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
            c.outputStream.use { it.write(json.toByteArray()) }
            return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
        }
        val login = send("auth/login-email", """{"email":"$email","password":"$password"}""", null)
        // The token is cut out of the login reply with a regex, and the !! makes the test fail at
        // once if the reply holds none.
        send(path, json, Regex("\"token\"\\s*:\\s*\"([^\"]+)\"").find(login)!!.groupValues[1])
    }

    /**
     * A queued-operation row counts only if it has the pending-op tag and some descendant whose
     * text contains the given words.
     */
    private fun pendingRow(text: String) = hasTestTag("pending-op") and hasAnyDescendant(hasText(text, substring = true))

    @Test
    fun queuedOfflineOpsAreSentWhenTheNetworkReturns_aRejectedEditIsShownForDismissal() = compose.dumpOnFail {
        openExpenses("anna@stub.test", "anna123")
        compose.waitFor(hasTestTag("expense-1"))
        compose.goOffline()
        // A 320 by 200 white bitmap is saved as a JPEG at quality 90 so the first offline expense
        // has a real receipt file to attach.
        val receipt = File(app.cacheDir, "offline-receipt.jpg").apply {
            val bmp = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        newExpense("410", "Офлайн нитки", receipt)
        newExpense("520", "Офлайн иглы")
        // An edit of expense 1, which finance approves on another device before the network returns.
        compose.onNodeWithTag("expense-1").performClick()
        compose.waitFor(hasTestTag("expense-edit"))
        compose.onNodeWithTag("expense-edit").performClick()
        compose.waitFor(hasTestTag("expense-amount") and hasText("3500"))
        compose.onNodeWithTag("expense-amount").performTextClearance()
        compose.onNodeWithTag("expense-amount").performTextInput("3600")
        compose.onNodeWithTag("expense-save").performClick()
        // All three queued rows must show before anything else happens, so the edit and both
        // creates are in the queue before the other device acts.
        waitShown(pendingRow("Изменение: Расход — Ткань"))
        waitShown(pendingRow("Создание: Расход — Офлайн нитки"))
        waitShown(pendingRow("Создание: Расход — Офлайн иглы"))
        // The approval happens while this device is still offline. When the queue is sent, the
        // pending edit therefore meets an already approved expense, and the rejection row below is
        // the result.
        elsewhere("darya@stub.test", "darya123", "expenses/1/approve", "{}")

        compose.goOnline()
        // Both creates reach the server once, the first with its receipt; the list reloads on its own.
        waitShown(hasText("Офлайн нитки", substring = true) and hasContentDescription("Есть чек"))
        waitShown(hasText("Офлайн иглы", substring = true) and hasText("нет чека", substring = true))
        waitShown(pendingRow("Сервер отклонил — повторять не будем"))
        // Exactly one node with this text shows the create reached the list once and was not sent
        // twice.
        assertEquals(1, compose.onAllNodesWithText("Офлайн нитки", substring = true).fetchSemanticsNodes().size)
        // After sync, only the rejected edit is left in the queue; removing it should make the
        // whole pending section disappear.
        assertEquals(1, compose.onAllNodes(hasTestTag("pending-op")).fetchSemanticsNodes().size)
        compose.onNodeWithContentDescription("Убрать из очереди").performClick()
        compose.waitUntil(20_000) { !shows(hasTestTag("pending-section")) }
        // SyncWorker (unique work cfc-sync) ran through the app's worker factory once the network was back.
        compose.waitUntil(30_000) {
            // The test looks for any SUCCEEDED run of the unique work, since a finished unique
            // chain can hold more than one record.
            WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncRepository.WORK_NAME).get().any { it.state == WorkInfo.State.SUCCEEDED }
        }
    }

    @Test
    fun offlineShowsTheBannerAndDropsIdleConnections_backOnlineReloadsTheList() = compose.dumpOnFail {
        openExpenses("darya@stub.test", "darya123")
        compose.waitFor(hasTestTag("expense-4"))
        // A kept-alive connection in the app's pool that no screen's call can take (its route is not theirs), idle
        // when the network goes.
        var kept: Connection? = null
        // newBuilder shares the app client's connection pool, so whatever the app does to its pool
        // when the network goes reaches this connection too.
        app.okHttp.newBuilder().proxy(Proxy.NO_PROXY)
            .addNetworkInterceptor { chain -> kept = chain.connection(); chain.proceed(chain.request()) }.build()
            .newCall(Request.Builder().url("${server.http}/api/auth/bots").build()).execute().close()
        assertTrue(!kept!!.socket().isClosed)
        // goOffline returns once the app's network callback has run: the pool was emptied then.
        compose.goOffline()
        assertTrue(kept!!.socket().isClosed)
        compose.waitFor(hasTestTag("offline-banner"))
        // The other device creates an expense while this one is offline. After waitForIdle, its
        // absence shows the app fetched nothing in the meantime.
        elsewhere("vera@stub.test", "vera123", "expenses",
            """{"amount":777,"description":"Бензин с другого телефона","projectId":1,"categoryId":2,"date":"$today"}""")
        compose.waitForIdle()
        assertTrue(!shows(hasText("Бензин с другого телефона", substring = true)))
        compose.goOnline()
        compose.waitUntil(20_000) { !shows(hasTestTag("offline-banner")) }
        // The new expense appears only after the network returns, which shows the list reloads on
        // reconnection without a pull.
        waitShown(hasText("Бензин с другого телефона", substring = true))
    }

    @Test
    fun sessionExpiryKeepsTheQueue_manualSignOutWipesIt() = compose.dumpOnFail {
        openExpenses("boris@stub.test", "boris123")
        compose.goOffline()
        newExpense("500", "Черновик Бориса")
        waitShown(pendingRow("Черновик Бориса"))
        // The stub ends this account's session on the server side while the app is offline and
        // still holds a queued expense.
        server.call("POST", "/_stub/sessions/expire", """{"email":"boris@stub.test"}""")
        compose.onNodeWithTag("tab-main").performClick()
        // Главное reaches the server on its own only at its 30-second tick: pull it down, as a user does.
        compose.waitFor(hasTestTag("dashboard-list"))
        compose.onNodeWithTag("dashboard-list").performTouchInput { swipeDown() }
        // Seeing the expired-login screen means the app treated this as an expiry and not a manual
        // sign-out; the next sign-in must find the queue intact.
        compose.waitFor(hasTestTag(LoginTags.EXPIRED))
        openExpenses("boris@stub.test", "boris123")
        waitShown(pendingRow("Черновик Бориса"))
        compose.onNodeWithTag("toolbar-profile").performClick()
        compose.waitFor(hasTestTag("profile-logout"))
        compose.onNodeWithTag("profile-logout").performClick()
        // The confirm button is pressed through its OnClick semantics action instead of a touch
        // click.
        compose.onNodeWithTag("profile-logout-confirm").performSemanticsAction(SemanticsActions.OnClick)
        openExpenses("boris@stub.test", "boris123")
        // Still offline, nothing was sent: the queue is simply gone (Борис has no expenses of his own).
        waitShown(hasTestTag("expenses-empty"))
    }
}

/*
 * Checks SessionGuard's decision after a reported rejection. It probes users/me on a local HTTP
 * server whose reply the test sets, and the session manager's state shows whether the session
 * ended. The helper signs in, sets the reply, builds a guard with no recheck delay on the main
 * dispatcher, reports a 401 and pumps the main looper until logout or a time limit.
 */
package com.miroren.core.auth

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.miroren.app.CinemaBudgetApp
import com.miroren.core.model.UserInfo
import com.miroren.core.network.ApiConfig
import com.miroren.testing.AndroidKeyStoreStandIn
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The session-expiry rule: only a probe of users/me that answers 401 or a token-like 403 ends the session. */
@RunWith(RobolectricTestRunner::class)
class SessionGuardTest {
    /**
     * The field is volatile because the server's handler reads the pair on its own thread while
     * the test writes it on the test thread.
     */
    @Volatile private var answer = 200 to "{}"
    /**
     * Port 0 lets the system choose a free port, which is read back when the API address is built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/users/me") { ex ->
            val (code, body) = answer
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
    }

    @Before fun start() { AndroidKeyStoreStandIn.install(); server.start() }
    @After fun stop() = server.stop(0)

    /** Signs in as token "t", reports a rejection of [rejected] and returns the state after the probe. */
    private fun afterRejection(status: Int, body: String, rejected: String = "t"): AuthState {
        val app = ApplicationProvider.getApplicationContext<CinemaBudgetApp>()
        val manager = app.session
        manager.login("t", UserInfo(1, "Анна Петрова"), emptyList())
        answer = status to body
        val config = ApiConfig("http://127.0.0.1:${server.address.port}/api", false, false, "", false)
        val guard = SessionGuard(
            TokenHolder().apply { token = "t" }, Provider { manager }, Provider { SessionStore(app) },
            config, OkHttpClient(), CoroutineScope(Dispatchers.Main.immediate),
        ).apply { recheckDelayMs = 0 }
        // Only the last case passes a token other than the holder's "t", which is how a rejection
        // of a replaced token is exercised.
        guard.onAuthRejected(rejected, 401, "Требуется авторизация", "GET", "/api/expenses")
        // Forty rounds of idling with 25 ms sleeps give the probe about one second. Idling is
        // needed because the guard's scope runs on the main dispatcher, which Robolectric advances
        // only when the main looper is idled.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            if (manager.state.value == AuthState.LoggedOut) return AuthState.LoggedOut
            Thread.sleep(25)
        }
        // If no logout happened within the rounds, the current state is returned, so a logout
        // arriving later than that would read as Active.
        return manager.state.value
    }

    @Test
    fun probeAnswerDecidesWhetherTheSessionEnds() {
        assertEquals(AuthState.LoggedOut, afterRejection(401, """{"message":"Требуется авторизация"}"""))
        assertEquals(AuthState.LoggedOut, afterRejection(403, """{"message":"Токен отозван"}"""))
        assertEquals(AuthState.Active, afterRejection(403, """{"message":"Недостаточно прав"}"""))
        assertEquals(AuthState.Active, afterRejection(500, """{"message":"Ошибка сервера"}"""))
        assertEquals(AuthState.Active, afterRejection(200, """{"user":{"id":1}}"""))
        // A rejection of a token that has since been replaced starts no probe.
        assertEquals(AuthState.Active, afterRejection(401, """{"message":"Требуется авторизация"}""", rejected = "old"))
    }
}

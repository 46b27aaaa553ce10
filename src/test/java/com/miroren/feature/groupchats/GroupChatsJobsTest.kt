/*
 * Drives the app's group-chat screens under Robolectric against a StubServer that is a class rule,
 * so one server instance serves every test in the class. The private `api` helper plays the other
 * participants: it logs in over HTTP and calls the server's API directly, so their messages arrive
 * as they would from their own apps. Each test first sets up server state through `api` or `post`.
 * It then signs in through the UI with `signInByEmail` and waits for semantics nodes by test tag
 * or text. Absence checks go through `absent`, which searches the unmerged tree.
 */
package com.miroren.feature.groupchats

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.miroren.app.MainActivity
import com.miroren.testing.StubServer
import com.miroren.testing.dumpOnFail
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitFor
import com.miroren.testing.waitForText
import android.os.Looper
import java.net.URI
import java.time.Duration
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Group chats: the list and its badge, reading and writing in a chat, against the stubs/ server. */
@RunWith(RobolectricTestRunner::class)
class GroupChatsJobsTest {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** What other people do meanwhile goes through the server's API, as their own apps would. */
    private fun api(email: String, method: String, path: String, json: String? = null): String {
        // The caller's method is used only once a token exists; the token-less login call is
        // always sent as POST. A missing body becomes noBody(). Each call builds a new HttpClient.
        fun send(p: String, token: String?, body: String?): String {
            val b = HttpRequest.newBuilder(URI(server.http + "/api/" + p)).header("Content-Type", "application/json")
                .method(method.takeIf { token != null } ?: "POST", body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
            token?.let { b.header("Authorization", "Bearer $it") }
            return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString()).body()
        }
        // The password is the address's local part plus "123", so a local part "name" gives
        // "name123". The token is read with !!, so a login reply without "token" fails with a
        // NullPointerException.
        val login = send("auth/login-email", null, """{"email":"$email","password":"${email.substringBefore('@')}123"}""")
        // The second request carries the bearer token and the caller's own method, path and body;
        // its raw response text is returned unparsed.
        return send(path, Json.parseToJsonElement(login).jsonObject["token"]!!.jsonPrimitive.content, json)
    }

    /**
     * One request per text, in list order, and each `api` call logs in again before posting.
     */
    private fun post(email: String, chat: Int, texts: List<String>) =
        texts.forEach { api(email, "POST", "group-chats/$chat/messages", """{"text":"$it"}""") }

    /**
     * The unmerged tree is searched, so nodes merged into a parent's semantics still count as
     * present.
     */
    private fun absent(m: SemanticsMatcher) = compose.onAllNodes(m, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()

    /**
     * Sign-in finishes asynchronously, so the toolbar button is awaited before the click.
     */
    private fun openChats(email: String) {
        compose.signInByEmail(email, email.substringBefore('@') + "123")
        compose.waitFor(hasTestTag("toolbar-groupchats"))
        compose.onNodeWithTag("toolbar-groupchats").performClick()
    }

    @Test
    fun chatsListWithUnreadCountsAndToolbarBadge() = compose.dumpOnFail {
        // A hundred messages from another user push chat 2's unread count past 99, which is the
        // case the badge test needs.
        post("egor@stub.test", 2, (1..100).map { "Ткань $it" })
        // The expected numbers come from the server's own unread counts for project 1, mapped chat
        // id to count. The UI assertions below therefore compare against the server and not
        // against fixed numbers.
        val unread = Json.parseToJsonElement(api("anna@stub.test", "GET", "group-chats?projectId=1")).jsonObject["chats"]!!.jsonArray
            .associate { it.jsonObject["id"]!!.jsonPrimitive.int to it.jsonObject["unreadCount"]!!.jsonPrimitive.int }
        assertTrue(unread.getValue(1) > 0 && unread.getValue(2) >= 100)
        compose.signInByEmail("anna@stub.test", "anna123")
        // Chat 1 has more than 0 unread and chat 2 at least 100, so the toolbar badge is expected
        // to show the capped text "99+" and not the raw number.
        compose.waitFor(hasAnyAncestor(hasTestTag("groupchats-badge")) and hasText("99+"))
        compose.onNodeWithTag("toolbar-groupchats").performClick()
        // `unread[1]` is the server's count, interpolated as plain digits into the expected badge
        // text of that chat row.
        compose.waitFor(hasAnyAncestor(hasTestTag("groupchat-unread-1")) and hasText("${unread[1]}"))
        compose.waitFor(hasAnyAncestor(hasTestTag("groupchat-unread-2")) and hasText("${unread[2]}"))
        // The preview line is the sender's name followed by the latest text. The last message
        // posted is number 100, the final element of 1..100.
        compose.waitFor(hasAnyAncestor(hasTestTag("groupchat-2")) and hasText("Егор Власов: Ткань 100"))
        // Chat 3 is not among project 1's chats, so its row must not be rendered.
        assertTrue(absent(hasTestTag("groupchat-3")))
        // Another project has no chats: the list says so and the badge goes.
        compose.onNodeWithContentDescription("Назад").performClick()
        compose.onNodeWithTag("project-selector").performClick()
        compose.onNodeWithText("Короткий метр «Зима»").performClick()
        // The badge disappears only after the other project's chats have loaded, hence the polling
        // wait of up to 20 seconds.
        compose.waitUntil(20_000) { absent(hasTestTag("groupchats-badge")) }
        compose.onNodeWithTag("toolbar-groupchats").performClick()
        compose.waitFor(hasTestTag("groupchats-empty"))
    }

    @Test
    fun readTopicsSendPollAndMarkRead() = compose.dumpOnFail {
        openChats("zhanna@stub.test")
        compose.waitFor(hasTestTag("groupchat-unread-1"))
        compose.onNodeWithTag("groupchat-1").performClick()
        compose.waitForText("Всем спасибо за смену!")
        compose.waitFor(hasAnyAncestor(hasTestTag("chat-message-2")) and hasText("# Транспорт"))
        compose.onNodeWithTag("chat-topic-2").performClick()
        // A whitespace-only draft must leave the send button disabled.
        compose.onNodeWithTag("chat-draft").performTextReplacement("   ")
        compose.onNodeWithTag("chat-send").assertIsNotEnabled()
        compose.onNodeWithTag("chat-draft").performTextReplacement("Реквизит к 9:00")
        compose.onNodeWithTag("chat-send").performClick()
        compose.waitFor(hasAnyAncestor(hasTestTag("chat-messages")) and hasText("Реквизит к 9:00"))
        // Reading thread 2 back from the server shows the message went to the selected topic and
        // not only to the local list.
        assertTrue(api("zhanna@stub.test", "GET", "group-chats/1/messages?threadId=2").contains("Реквизит к 9:00"))
        // Someone else writes: polling brings it in while the chat is open.
        post("egor@stub.test", 1, listOf("Выезд в 7:00"))
        // Each check advances Robolectric's main looper by 5 seconds of virtual time, so delayed
        // polling tasks actually run. Without that, the poll would never fire within the 30
        // seconds of real time.
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            !absent(hasText("Выезд в 7:00"))
        }
        compose.onNodeWithContentDescription("Назад").performClick()
        compose.waitFor(hasTestTag("groupchat-1"))
        // Leaving the chat is expected to mark it read, so chat 1's unread marker disappears from
        // the list.
        compose.waitUntil(20_000) { absent(hasTestTag("groupchat-unread-1")) }
    }

    @Test
    fun olderPagesLoadWhenScrolledToTheTop() = compose.dumpOnFail {
        // This posts 55 messages numbered 0 to 54, more than the first page the chat loads.
        post("anna@stub.test", 2, (0..54).map { "Лист $it" })
        openChats("boris@stub.test")
        compose.waitFor(hasTestTag("groupchat-2"))
        compose.onNodeWithTag("groupchat-2").performClick()
        compose.waitFor(hasText("Лист 54"))
        // hasText matches the whole text by default, so "Лист 40" to "Лист 49" do not count. Only
        // the old message "Лист 4" must be off the first page.
        assertTrue(absent(hasText("Лист 4")))
        // Scrolling to the top is what triggers loading the older page.
        compose.onNodeWithTag("chat-messages").performScrollToIndex(0)
        compose.waitUntil(20_000) {
            // A scroll to a node that is not there yet throws; runCatching turns that into a false
            // result, so waitUntil retries until message 0 has loaded.
            runCatching { compose.onNodeWithTag("chat-messages").performScrollToNode(hasText("Лист 0")) }.isSuccess
        }
    }
}

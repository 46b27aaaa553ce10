package com.miroren.testing

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.core.content.FileProvider
import com.miroren.feature.auth.LoginTags

/** Waits (in real time: the app talks to the stub server) until a node matching [matcher] shows. */
fun AndroidComposeTestRule<*, *>.waitFor(matcher: SemanticsMatcher, timeoutMs: Long = 20_000) {
    waitUntil(timeoutMs) { onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = true, timeoutMs: Long = 20_000) =
    waitFor(hasText(text, substring = substring), timeoutMs)

/** Runs [body]; when it fails, the whole semantics tree is printed first, so the report shows what the screen held. */
fun AndroidComposeTestRule<*, *>.dumpOnFail(body: () -> Unit) = try { body() } catch (e: Throwable) {
    println(runCatching { onAllNodes(isRoot(), useUnmergedTree = true).printToString(Int.MAX_VALUE) }.getOrDefault("(no tree)"))
    throw e
}

/** Signs in through the login screen's e-mail tab, as a user would. */
fun AndroidComposeTestRule<*, *>.signInByEmail(email: String, password: String) {
    forgetFileProviderRoots()
    waitFor(hasTestTag(LoginTags.TAB_EMAIL))
    onNodeWithTag(LoginTags.TAB_EMAIL).performClick()
    onNodeWithTag(LoginTags.EMAIL).performTextInput(email)
    onNodeWithTag(LoginTags.PASSWORD).performTextInput(password)
    onNodeWithTag(LoginTags.EMAIL_SUBMIT).performClick()
}

/**
 * FileProvider keeps each authority's roots in a static cache, which outlives a Robolectric test, while every test's
 * app gets a new data directory: the roots are forgotten so that the app's shared files resolve in this test's app.
 */
private fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

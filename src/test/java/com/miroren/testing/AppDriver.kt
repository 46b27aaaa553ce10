package com.miroren.testing

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.miroren.feature.auth.LoginTags

/** Waits (in real time: the app talks to the stub server) until a node matching [matcher] shows. */
fun AndroidComposeTestRule<*, *>.waitFor(matcher: SemanticsMatcher, timeoutMs: Long = 20_000) {
    waitUntil(timeoutMs) { onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = true, timeoutMs: Long = 20_000) =
    waitFor(hasText(text, substring = substring), timeoutMs)

/** Signs in through the login screen's e-mail tab, as a user would. */
fun AndroidComposeTestRule<*, *>.signInByEmail(email: String, password: String) {
    waitFor(hasTestTag(LoginTags.TAB_EMAIL))
    onNodeWithTag(LoginTags.TAB_EMAIL).performClick()
    onNodeWithTag(LoginTags.EMAIL).performTextInput(email)
    onNodeWithTag(LoginTags.PASSWORD).performTextInput(password)
    onNodeWithTag(LoginTags.EMAIL_SUBMIT).performClick()
}

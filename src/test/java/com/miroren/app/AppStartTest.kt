package com.miroren.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import com.miroren.feature.auth.LoginTags
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    init { com.miroren.testing.AndroidKeyStoreStandIn.install() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsSignedOutOnTheLoginScreen() {
        compose.waitUntil(15_000) {
            compose.onAllNodesWithTag(LoginTags.TAB_EMAIL).fetchSemanticsNodes().isNotEmpty()
        }
    }
}

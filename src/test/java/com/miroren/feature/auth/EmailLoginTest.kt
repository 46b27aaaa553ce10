/*
 * Signs in through the real MainActivity with an email and password against a StubServer, and
 * passes once the main tabs' finance label appears. The server is a class rule, so it starts once
 * for the class and outlives the activity, which is launched fresh for each test.
 */
package com.miroren.feature.auth

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.miroren.app.MainActivity
import com.miroren.testing.StubServer
import com.miroren.testing.signInByEmail
import com.miroren.testing.waitForText
import org.junit.Rule
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmailLoginTest {
    companion object {
        @get:ClassRule @JvmStatic
        val server = StubServer()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun signsInWithEmailAndPasswordOntoTheMainTabs() {
        compose.signInByEmail("anna@stub.test", "anna123")
        compose.waitForText("Финансы")
    }
}

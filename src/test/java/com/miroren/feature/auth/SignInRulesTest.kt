package com.miroren.feature.auth

import com.miroren.core.auth.ModerationState
import com.miroren.core.auth.Session
import com.miroren.core.model.Membership
import com.miroren.core.model.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the sign-in jobs rest on: what the login form accepts and which screen a session gets. */
class SignInRulesTest {
    @Test
    fun loginFormAcceptsOnlyWellFormedInput() {
        // A code offered from the clipboard: a bare run of 4–8 digits.
        assertEquals("123456", LoginViewModel.extractCode(" 123456 \n"))
        listOf("123", "123456789", "12 34", "код 1234", null).forEach { assertNull(LoginViewModel.extractCode(it)) }
        // The username goes out without "@"; an email needs "@" and a password of 6 or more.
        assertEquals("anna_costume", LoginUiState(username = " @anna_costume ").cleanUsername)
        assertFalse(LoginUiState(username = "@").canRequestCode)
        assertTrue(LoginUiState(email = "a@b", password = "123456").canSubmitEmail)
        assertFalse(LoginUiState(email = "a@b", password = "12345").canSubmitEmail)
        assertFalse(LoginUiState(email = "ab", password = "123456").canSubmitEmail)
    }

    @Test
    fun onlyAnActiveMembershipOpensTheApp() {
        fun state(vararg statuses: String) =
            Session("t", UserInfo(1, "Кира"), statuses.mapIndexed { i, s -> Membership(i + 1, status = s) }).moderationState
        assertNull(state("REJECTED", "ACTIVE"))
        assertEquals(ModerationState.PENDING, state("REJECTED", "PENDING"))
        assertEquals(ModerationState.REJECTED, state("REJECTED"))
        assertEquals(ModerationState.NO_COMPANY, state())
    }
}

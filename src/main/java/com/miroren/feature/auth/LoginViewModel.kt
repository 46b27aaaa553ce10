package com.miroren.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.AuthRepository
import com.miroren.core.auth.LoginGateway
import com.miroren.core.model.AuthResponse
import com.miroren.core.model.Membership
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val gateway: LoginGateway,
) : ViewModel() {

    private val _state = MutableStateFlow(
        LoginUiState(
            maxAvailable = gateway.cachedMaxAvailable(),
            telegramBot = gateway.cachedTelegramBot(),
        )
    )
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    init {
        // Refresh the bot list; without a MAX bot the MAX mode falls back to Telegram.
        viewModelScope.launch {
            // A null result keeps the cached values from construction.
            val bots = gateway.bots() ?: return@launch
            _state.update {
                it.copy(
                    maxAvailable = !bots.max.isNullOrBlank(),
                    telegramBot = AuthRepository.botName(bots.telegram) ?: it.telegramBot,
                    mode = if (bots.max.isNullOrBlank() && it.mode == LoginMode.MAX)
                        LoginMode.TELEGRAM else it.mode,
                )
            }
        }
    }

    fun selectMode(mode: LoginMode) {
        _state.update {
            // Re-selecting the current mode keeps the entered input; switching modes resets the
            // code flow but keeps email and password.
            if (it.mode == mode) it else it.copy(
                mode = mode,
                step = CodeStep.USERNAME, username = "", code = "",
                isLoading = false, error = null,
            )
        }
    }

    fun onUsername(v: String) = _state.update { it.copy(username = v) }

    /** Digit-only, capped at 8 characters. */
    fun onCode(v: String) {
        // Strips non-digits before capping, so "12-34-56-789" becomes "12345678".
        val digits = v.filter(Char::isDigit).take(8)
        _state.update { it.copy(code = digits) }
    }

    fun onEmail(v: String) = _state.update { it.copy(email = v) }

    fun onPassword(v: String) = _state.update { it.copy(password = v) }

    /** Reads an auth code (4–8 digits) from clipboard text. */
    fun onClipboard(text: String?) {
        _state.update { it.copy(clipboardCode = extractCode(text)) }
    }

    /** Fill the code field with the clipboard code, if one was found. */
    fun pasteClipboardCode() {
        _state.update {
            val found = it.clipboardCode
            if (found == null) it else it.copy(code = found)
        }
    }

    fun back() {
        // Keeps the username so the user can request a code again.
        _state.update { it.copy(step = CodeStep.USERNAME, code = "", error = null) }
    }

    /** Requests a code for the current channel and username, then moves to the code step. */
    fun requestCode() {
        // The request uses the values from the moment of the tap; edits made while it runs are
        // ignored. The isLoading check blocks double submits.
        val snap = _state.value
        if (!snap.canRequestCode || snap.isLoading) return
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                gateway.requestCode(snap.channel, snap.cleanUsername)
                _state.update { it.copy(isLoading = false, step = CodeStep.CODE) }
            } catch (e: Exception) {
                _state.update {
                    it.copy(isLoading = false, error = e.message ?: "Не удалось отправить код")
                }
            }
        }
    }

    fun verifyCode() {
        val snap = _state.value
        if (!snap.canVerify || snap.isLoading) return
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val res = gateway.verifyCode(snap.channel, snap.cleanUsername, snap.code.trim())
                _state.update { it.copy(isLoading = false) }
                handleAuth(res)
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, error = e.message ?: "Не удалось войти") }
            }
        }
    }

    /** Email + password submit. */
    fun submitEmail() {
        val snap = _state.value
        if (!snap.canSubmitEmail || snap.isLoading) return
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                // The email is normalised, but the password is sent exactly as typed.
                val res = gateway.loginEmail(snap.email.lowercase().trim(), snap.password)
                _state.update { it.copy(isLoading = false) }
                handleAuth(res)
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, error = e.message ?: "Не удалось войти") }
            }
        }
    }

    /** Shared by both code and email paths: direct completion when there is no
     *  company choice to make, otherwise surface the picker. */
    private fun handleAuth(res: AuthResponse) {
        val active = (res.memberships ?: emptyList()).filter { it.isActive }
        // With zero or one active membership, login completes at once and still passes the full
        // list, inactive entries included.
        if (active.size > 1) {
            _state.update { it.copy(pendingAuth = res, pickerError = null) }
        } else {
            gateway.completeLogin(res.token, res.user, res.memberships ?: emptyList())
        }
    }

    /**
     * Picks a company in the picker. The user's current company completes login with the
     * pending token; any other company goes through a company switch, which issues a
     * token scoped to the chosen company.
     */
    fun selectCompany(membership: Membership) {
        val pending = _state.value.pendingAuth ?: return
        // pickerLoadingId doubles as the busy flag, so only one company switch runs at a time.
        if (_state.value.pickerLoadingId != null) return
        // Picking the current company needs no network call and reuses the pending token.
        if (membership.companyId != pending.user.companyId) {
            _state.update { it.copy(pickerLoadingId = membership.companyId, pickerError = null) }
            viewModelScope.launch {
                try {
                    val switched = gateway.switchCompany(pending.token, membership.companyId)
                    // Build the scoped user from the switch response; the two fields after
                    // the company name are cleared for the new scope.
                    val base = pending.user
                    // Positional copy binds arguments by constructor order, so reordering the user
                    // type's fields would silently shift these values into the wrong slots.
                    val user = base.copy(
                        base.component1(),
                        base.component2(),
                        base.component3(),
                        switched.membership.role,
                        switched.membership.companyId,
                        switched.membership.companyName,
                        null,
                        null,
                    )
                    // Clear the picker before completing login; on failure pendingAuth stays set,
                    // so the user can pick again.
                    _state.update { it.copy(pickerLoadingId = null, pendingAuth = null) }
                    gateway.completeLogin(switched.token, user, pending.memberships ?: emptyList())
                } catch (e: Exception) {
                    _state.update { it.copy(pickerLoadingId = null, pickerError = e.message ?: "Не удалось переключить") }
                }
            }
            return
        }
        _state.update { it.copy(pendingAuth = null) }
        gateway.completeLogin(pending.token, pending.user, pending.memberships ?: emptyList())
    }

    companion object {
        /** Exactly a 4–8 digit run, else null. */
        fun extractCode(text: String?): String? {
            val trimmed = text?.trim() ?: return null
            // Trims first, then requires 4 to 8 characters, all digits. For example, " 123456 "
            // gives "123456", while "12 34", "123" and "123456789" give null.
            if (trimmed.length !in 4..8) return null
            return if (trimmed.all(Char::isDigit)) trimmed else null
        }
    }
}

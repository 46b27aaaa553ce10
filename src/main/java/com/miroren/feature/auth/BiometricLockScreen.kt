/*
 * Shows a full-screen lock that asks the user to confirm identity with biometrics or the device
 * credential before continuing. When the screen first appears, and again each time the unlock
 * button is pressed, it calls showBiometricPrompt. That function finds the hosting
 * FragmentActivity and opens a system BiometricPrompt. On success the callback clears the error
 * flag and invokes onUnlocked; on an authentication error it sets the flag, so a failure message
 * appears. The logout button skips the prompt and calls onLogout directly.
 */
package com.miroren.feature.auth

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbPrimaryButton

// API 30+: strong biometrics or device credential; older: weak biometrics or device credential.
private val unlockAuthenticators: Int
    get() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL
        } else {
            BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL
        }

@Composable
fun BiometricLockScreen(
    userName: String?,
    onUnlocked: () -> Unit,
    onLogout: () -> Unit,
) {
    val context = LocalContext.current
    // Remembered across recompositions and changed only by the prompt callbacks, so it stays true
    // while a retried prompt is open, until that prompt succeeds.
    var authError by remember { mutableStateOf(false) }

    fun startUnlock() {
        showBiometricPrompt(
            context = context,
            onSuccess = {
                authError = false
                onUnlocked()
            },
            onError = { authError = true },
        )
    }

    // Keyed on Unit, so the prompt opens once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        startUnlock()
    }

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .padding(horizontal = 16.dp)
                .testTag("biometric-lock"),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Paired with the equal-weight spacer at the bottom to center the content vertically.
        Spacer(Modifier.weight(1f))
        Icon(
            imageVector = Icons.Outlined.Fingerprint,
            contentDescription = null,
            modifier = Modifier.size(64.dp),
            tint = Cb.colors.accent,
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "MiroRen",
                color = Cb.colors.textPrimary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
            )
            if (userName != null) {
                Text(
                    text = userName,
                    color = Cb.colors.textSecondary,
                )
            }
        }
        CbPrimaryButton(
            title = "Разблокировать",
            onClick = { startUnlock() },
        )
        if (authError) {
            Text(
                text = "Не удалось подтвердить личность",
                color = Cb.colors.negative,
                fontSize = 13.sp,
            )
        }
        TextButton(onClick = onLogout) {
            Text("Выйти из аккаунта", color = Cb.colors.textSecondary)
        }
        Spacer(Modifier.weight(1f))
    }
}

private fun showBiometricPrompt(
    context: Context,
    onSuccess: () -> Unit,
    onError: () -> Unit,
) {
    // Without a FragmentActivity in the context chain no prompt can be created, so this returns
    // without calling either callback and the error flag keeps its value.
    val activity = context.findFragmentActivity() ?: return
    val callback =
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                onSuccess()
            }

            // Called for terminal errors, including the user cancelling the prompt; a single
            // rejected attempt goes to onAuthenticationFailed, which is not overridden, so the
            // prompt stays open and no error is shown.
            override fun onAuthenticationError(
                errorCode: Int,
                errString: CharSequence,
            ) {
                onError()
            }
        }
    // A new prompt is built on every call, and the main executor delivers the callbacks on the
    // main thread, where the Compose state is written.
    val prompt =
        BiometricPrompt(
            activity,
            ContextCompat.getMainExecutor(activity),
            callback,
        )
    // No negative button is set, since the library rejects one when DEVICE_CREDENTIAL is among the
    // allowed authenticators.
    val promptInfo =
        BiometricPrompt.PromptInfo.Builder()
            .setTitle("Вход в MiroRen")
            .setAllowedAuthenticators(unlockAuthenticators)
            .build()
    prompt.authenticate(promptInfo)
}

/**
 * Unwraps nested ContextWrappers, because LocalContext may be a themed wrapper, until a
 * FragmentActivity is found; returns null once the chain reaches a context that is not a wrapper.
 */
private fun Context.findFragmentActivity(): FragmentActivity? {
    var current = this
    while (current is ContextWrapper) {
        if (current is FragmentActivity) return current
        current = current.baseContext
    }
    return null
}

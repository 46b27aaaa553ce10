/*
 * Uses BiometricManager to report whether this device can authenticate, picking the authenticator
 * mask by API level. It is a Hilt singleton bound to the application context and keeps no state of
 * its own.
 */
package com.miroren.core.auth

import android.content.Context
import android.os.Build
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Системная биометрия. */
@Singleton
class Biometrics @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * On API 30 (R) and above this is strong biometrics or device credential; below that it is
     * weak biometrics or device credential.
     */
    val unlockAuthenticators: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) BIOMETRIC_STRONG or DEVICE_CREDENTIAL else BIOMETRIC_WEAK or DEVICE_CREDENTIAL

    /**
     * Checks weak biometrics alone, without device credential, so this can be false while
     * canUnlock is true.
     */
    val isAvailable: Boolean get() =
        BiometricManager.from(context).canAuthenticate(BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Reads the same mask as unlockAuthenticators, so unlock checks follow the API-level split.
     */
    val canUnlock: Boolean get() =
        BiometricManager.from(context).canAuthenticate(unlockAuthenticators) == BiometricManager.BIOMETRIC_SUCCESS

    val name: String get() = "биометрию"
}

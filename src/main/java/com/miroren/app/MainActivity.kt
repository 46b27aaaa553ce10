package com.miroren.app

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.miroren.app.ui.AppRoot
import com.miroren.core.auth.AuthState
import com.miroren.core.auth.LaunchHook
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.nav.CrossTabNav
import com.miroren.core.ui.CinemaBudgetTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(FragmentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var launchHook: LaunchHook
    @Inject lateinit var nav: CrossTabNav

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen must be installed before super.onCreate for the splash theme to apply.
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)

        // The splash stays up while the auth state is still loading.
        splash.setKeepOnScreenCondition { sessionManager.state.value == AuthState.Loading }

        // On first creation, start the session when the launch hook handled the intent
        // or the session is still loading.
        if (savedInstanceState == null) {
            // Skipped when state is restored, so a rotation or other recreation does not start the
            // session again.
            val hookKeepsSplash = launchHook.apply(intent)
            if (hookKeepsSplash || sessionManager.state.value == AuthState.Loading) {
                sessionManager.start(hookKeepsSplash)
            }
        }

        // API 33+: opt out of system recents snapshots.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            setRecentsScreenshotEnabled(false)
        }

        enableEdgeToEdge()
        setContent {
            CinemaBudgetTheme {
                AppRoot(
                    sessionManager = sessionManager,
                    appVersion = getAppVersionLabel(),
                    nav = nav,
                )
            }
        }

        // The extra on the intent that created the activity is handled here; later intents arrive
        // through onNewIntent.
        handleOpenTab(intent)
    }

    /**
     * Foreground and background are tied to the activity becoming visible or hidden.
     */
    override fun onStart() { super.onStart(); sessionManager.onForeground() }
    override fun onStop() { super.onStop(); sessionManager.onBackground() }

    /**
     * Handles intents delivered to the already running activity; without this, a tab extra on a
     * later launch would be ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleOpenTab(intent)
    }

    /**
     * Opens the tab named by the [EXTRA_OPEN_TAB] extra; "editlog" opens the edit log.
     */
    private fun handleOpenTab(intent: Intent?) {
        // A null intent, a missing extra or an unknown value opens nothing.
        when (intent?.getStringExtra(EXTRA_OPEN_TAB)) {
            "editlog" -> nav.openEditLog()
            else -> Unit
        }
        // One-shot: consume the extra.
        intent?.removeExtra(EXTRA_OPEN_TAB)
    }

    companion object {
        const val EXTRA_OPEN_TAB = "openTab"
    }
}

/*
 * Holds fixed test-tag strings for the login screen's tabs, fields, buttons and messages, each
 * prefixed with "login-".
 */
package com.miroren.feature.auth

/**
 * Stable [androidx.compose.ui.Modifier.testTag] values used by the login screen.
 */
public object LoginTags {
    /**
     * There is one tab tag for each LoginMode value. Renaming a string here means any lookup using
     * the old text no longer finds that node.
     */
    public const val TAB_TELEGRAM: String = "login-tab-telegram"
    public const val TAB_MAX: String = "login-tab-max"
    public const val TAB_EMAIL: String = "login-tab-email"
    public const val USERNAME: String = "login-username"
    public const val EMAIL: String = "login-email"
    public const val PASSWORD: String = "login-password"
    public const val EMAIL_SUBMIT: String = "login-email-submit"
    public const val REQUEST_CODE: String = "login-request-code"
    public const val CODE: String = "login-code"
    public const val VERIFY: String = "login-verify"
    public const val BACK: String = "login-back"
    public const val ERROR: String = "login-error"
    public const val PASTE: String = "login-paste-code"
    public const val EXPIRED: String = "login-expired"
}

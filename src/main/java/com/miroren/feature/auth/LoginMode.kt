package com.miroren.feature.auth

/**
 * Authentication method offered on the sign-in screen.
 */
public enum class LoginMode { TELEGRAM, MAX, EMAIL }

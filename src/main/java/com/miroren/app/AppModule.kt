package com.miroren.app

/**
 * Version label shown in the drawer, as "versionName (versionCode)".
 */
fun getAppVersionLabel(): String =
    "0.1.11 (12)"

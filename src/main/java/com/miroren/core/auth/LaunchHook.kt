/*
 * A single-method interface from Intent to Boolean, usable as a lambda.
 */
package com.miroren.core.auth

import android.content.Intent

fun interface LaunchHook { fun apply(intent: Intent): Boolean }

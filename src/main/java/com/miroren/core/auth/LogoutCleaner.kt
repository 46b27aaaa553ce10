/*
 * A single blocking call with no result, usable as a lambda.
 */
package com.miroren.core.auth

fun interface LogoutCleaner { fun clearBlocking() }

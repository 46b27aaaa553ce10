/*
 * The channels over which LoginGateway requests and verifies a login code.
 */
package com.miroren.core.auth

enum class CodeChannel { TELEGRAM, MAX }

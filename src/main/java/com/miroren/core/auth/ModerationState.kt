/*
 * The outcomes Session.moderationState gives when no membership is active.
 */
package com.miroren.core.auth

enum class ModerationState { PENDING, REJECTED, NO_COMPANY }

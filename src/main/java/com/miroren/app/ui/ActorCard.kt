/*
 * Pairs a casting candidate with the role name it is shown under.
 */
package com.miroren.app.ui

import com.miroren.core.model.CastingCandidate

data class ActorCard(val role: String, val actor: CastingCandidate)

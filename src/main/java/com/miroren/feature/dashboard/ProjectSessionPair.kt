package com.miroren.feature.dashboard

import com.miroren.core.auth.Session
import com.miroren.core.model.Project

/** Пара «id проекта — токен сессии»; любое из значений может отсутствовать. */
internal fun projectSessionPair(project: Project?, session: Session?): Pair<Int?, String?> = project?.id to session?.token

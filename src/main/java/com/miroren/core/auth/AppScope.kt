package com.miroren.core.auth

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/** Qualifier for the process-lifetime coroutine scope. */
@Qualifier @Retention(AnnotationRetention.BINARY) annotation class AppScope

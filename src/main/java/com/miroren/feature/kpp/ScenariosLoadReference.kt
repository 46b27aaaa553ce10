package com.miroren.feature.kpp

/**
 * Each call runs load on the same view model, fixed at construction.
 */
internal fun ScenariosLoadReference(receiver: ScenariosViewModel): () -> Unit = receiver::load

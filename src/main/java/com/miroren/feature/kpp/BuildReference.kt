package com.miroren.feature.kpp

/**
 * The no-argument build on the view model, as a callback.
 */
internal fun BuildReference(receiver: SceneExcerptViewModel): () -> Unit = receiver::build

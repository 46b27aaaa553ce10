package com.miroren.feature.kpp

/**
 * The no-argument export on the view model, as a callback.
 */
internal fun ExportReference(receiver: SceneExcerptViewModel): () -> Unit = receiver::export

package com.miroren.feature.kpp

/**
 * setCodes on the view model, taking the typed scene codes as its single String argument.
 */
internal fun SetCodesReference(receiver: SceneExcerptViewModel): (String) -> Unit = receiver::setCodes

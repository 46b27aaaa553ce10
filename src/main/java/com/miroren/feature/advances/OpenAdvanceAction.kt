/*
 * No-argument callback that passes its stored advance's id to the onOpen callback.
 */
package com.miroren.feature.advances

import com.miroren.core.model.Advance

internal class OpenAdvanceAction(
    private val onOpen: Function1<Int, Unit>,
    private val advance: Advance
) : Function0<Unit> {
    override fun invoke() {
        onOpen(advance.id)
    }
}

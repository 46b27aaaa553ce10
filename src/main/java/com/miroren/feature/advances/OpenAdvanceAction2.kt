/*
 * Invoking it reads the held advance's id and hands it to onOpen.
 */
package com.miroren.feature.advances

import com.miroren.core.model.Advance

internal class OpenAdvanceAction2(
    private val onOpen: Function1<Int, Unit>,
    private val advance: Advance
) : Function0<Unit> {
    override fun invoke() {
        onOpen(advance.id)
    }
}

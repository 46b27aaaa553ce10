package com.miroren.app.ui

import androidx.navigation.NavHostController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/** On each emission, pops the back stack to [TabsRoute] on the main thread. */
private class SignedInNavCollector(private val nav: NavHostController) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Navigation calls belong on the main thread; immediate skips redispatch when already
        // there.
        withContext<Unit>(Dispatchers.Main.immediate) {
            // Keeps TabsRoute itself; returns false if absent.
            nav.popBackStack(TabsRoute, false)
        }
    }
}

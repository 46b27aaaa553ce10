package com.miroren.core.auth

import com.miroren.core.network.AuthTokenProvider
import com.miroren.core.network.SessionRejectionHandler

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.Multibinds

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
abstract class AuthBindings {

    /** [SessionGuard] supplies the token to the network layer. */
    @Binds
    abstract fun tokenProvider(guard: SessionGuard): AuthTokenProvider

    /** [SessionGuard] handles sessions rejected by the backend. */
    @Binds
    abstract fun rejectionHandler(guard: SessionGuard): SessionRejectionHandler

    /** The real login backend, exposed only as the narrow [LoginGateway]. */
    @Binds
    abstract fun loginGateway(repository: AuthRepository): LoginGateway

    /** Feature-contributed cleanup; may be empty. */
    @Multibinds
    abstract fun logoutCleaners(): Set<LogoutCleaner>

    /**
     * Concrete providers sit in the companion object, so the abstract module never needs an
     * instance.
     */
    companion object {

        /**
         * A process-lifetime scope: a fresh supervision tree on the main dispatcher, not tied
         * to any Android lifecycle owner.
         */
        @Provides @Singleton
        fun appScope(): CoroutineScope =
            CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

        /** Exactly one [TokenHolder] in the whole process. */
        @Provides @Singleton fun tokenHolder(): TokenHolder = TokenHolder()
    }
}
